package android.sound;

import android.content.Context;

/// 音を管理する「SoundManager」。
public final class SoundManager
{
	private Context context;

	// SoundManager はループしない効果音にプレーヤーのプールを使用し、
	// ループ音には1つの別々の「currentPlayer」を使用します。
	private final static int MAX_UNIQUE_SOUNDS = 32;
	/**
	 * At most three unlooped effects sound at once; when all three slots are playing, a further
	 * play is skipped.
	 */
	private final static int MAX_POOL_SOUNDS = 3;
	private SoundPlayer[] players = new SoundPlayer[MAX_POOL_SOUNDS];
	private SoundPlayer currentPlayer; // based on MediaPlayer
	private SoundEntry sounds[] = new SoundEntry[MAX_UNIQUE_SOUNDS];

	/// 現在のボリューム
	private float volume;

	/**
	 * Master volume starts at 0.5 and multiplies every per-sound volume.
	 */
	public SoundManager(Context theContext)
	{
		context = theContext;
		volume = 0.5f;
	}

	// currentPlayer に関連する操作

	/// 現在のプレーヤーにサウンドレベルを設定します: MediaPlayer.setVolume。
	/// @param volumeLevel ゼロ（無音）で1（フル音量）範囲の音量。
	public final void setVolume(float volumeLevel) {
		// The new level scales the looped player's stored per-sound volume, e.g. stored 0.5 times
		// 0.8 gives 0.4.
		volume = volumeLevel;
		if (null != currentPlayer)
		{
			float currentVolume = currentPlayer.getVolume();
			currentPlayer.setVolume(currentVolume * volume);
		}
	}
	
	// ID の音を再生
	public final void play(int id)
	{
		// Every entry with a matching id is played; the scan does not stop at the first match.
		for (int i = 0; i < MAX_UNIQUE_SOUNDS; i++)
		{
			// ID が一致する音
			if (null != sounds[i] && sounds[i].id == id)
			{
				SoundEntry mySoundEntry;

				if (sounds[i].mode == SoundEntry.UNLOOPED)
				{
					mySoundEntry = sounds[i];

					// 再生中でないプレーヤーを再利用するか、解放して作り直します。
					for (int j = 0; j < MAX_POOL_SOUNDS; j++)
					{
						// An empty slot or an idle slot holding another sound gets a fresh player;
						// an idle player with the same id is only rewound.
						if (null != players[j])
						{
							if (!players[j].isPlaying())
							{
								if (players[j].id == mySoundEntry.id)
								{
									players[j].restart();
									break;
								}

								if (null != players[j])
								{
									players[j].release();
									players[j] = null;
								}
							}
							else
							{
								continue;
							}
						}

						players[j] = new SoundPlayer(context, mySoundEntry.getResId(), mySoundEntry.id);
						players[j].setLooping(mySoundEntry.loop);
						players[j].storeVolume(mySoundEntry.getVolume());
						players[j].setVolume(mySoundEntry.getVolume() * volume);
						players[j].setCompletionListener(new PoolCompletionListener(this));
						players[j].restart();

						break;
					}
				}
				else
				{
					// ループ音は currentPlayer で再生します。
					mySoundEntry = sounds[i];
					
					// A looped sound with another id replaces the current player; the same id only
					// rewinds it.
					if (currentPlayer != null && currentPlayer.id != mySoundEntry.id)
					{
						if (null != currentPlayer)
						{
							currentPlayer.release();
							currentPlayer = null;
						}
					}

					if (null == currentPlayer)
					{
						currentPlayer = new SoundPlayer(context, mySoundEntry.getResId(), mySoundEntry.id);
						currentPlayer.setLooping(mySoundEntry.loop);
						currentPlayer.storeVolume(mySoundEntry.getVolume());
						currentPlayer.setVolume(mySoundEntry.getVolume() * volume);
						currentPlayer.setCompletionListener(new MusicCompletionListener(this));
					}

					currentPlayer.restart();
				}
			}
		}
	}

	/// 指定 ID の音のボリュームを設定します。
	/// @param id 音の ID
	/// @param vol ボリューム
	public final void setSoundVolume(int id, float vol)
	{
		for (int i = 0; i < MAX_UNIQUE_SOUNDS; i++)
		{
			if (null != sounds[i])
			{
				if (sounds[i].id == id)
				{
					sounds[i].setVolume(vol);

					// The looped player is updated when it plays this id; pooled players keep
					// their level until they are recreated.
					if (null != currentPlayer && currentPlayer.id == id)
					{
						currentPlayer.storeVolume(vol);
						currentPlayer.setVolume(vol * volume);
					}

					break;
				}
			}
		}
	}

	/// 音を登録します。
	/// @param resName raw リソースの名前。
	/// @param idx 登録先のインデックス。
	/// @param id 音の ID。
	/// @param theMode 1 ならループしない効果音、それ以外はループ音。
	public final void loadSound(String resName, int idx, int id, int theMode)
	{
		// getIdentifier returns 0 when no raw resource has this name.
		int resIdx = context.getResources().getIdentifier(resName, "raw", context.getPackageName());

		// An idx outside 0 to 31 is ignored; an existing entry at idx is replaced.
		if (idx >= 0 && idx < MAX_UNIQUE_SOUNDS)
		{
			sounds[idx] = new SoundEntry(resName, resIdx, id);
			sounds[idx].mode = theMode;
			sounds[idx].loop = theMode != SoundEntry.UNLOOPED;
		}
	}
	
	/// ID で特定効果音を停止します。
	/// @param id 音の ID。
	public final void stop(int id)
	{
		if (null != currentPlayer)
		{
			if (currentPlayer.id == id)
			{
				// Only the looped player responds; pooled effects are not stopped by id. A stopped
				// player cannot be rewound, so it is released and play() makes a new one.
				currentPlayer.stop();
				currentPlayer.release();
				currentPlayer = null;
			}
		}
	}
	
	/// 全プレーヤーを解放します。画面が終わるときに呼びます。
	public final void release()
	{
		for (int j = 0; j < MAX_POOL_SOUNDS; j++)
		{
			if (null != players[j])
			{
				players[j].release();
				players[j] = null;
			}
		}
		if (null != currentPlayer)
		{
			currentPlayer.release();
			currentPlayer = null;
		}
	}

	// 一時停止
	public final void pause(){
		   // Nothing is paused unless an entry is registered and a looped player exists; any
		   // exception ends the loop.
		   for(int i = 0;i < MAX_UNIQUE_SOUNDS;i++){
		   try{
		   if(sounds[i] != null){
			   currentPlayer.pause();
		   }
		   }catch(Exception e){break;}
		   }
		  }
	
	
	// レジュームをするときに呼ぶ　
	public final void resume(){
		  // Starts the looped player under the same conditions as pause.
		  for(int i = 0;i < MAX_UNIQUE_SOUNDS;i++){
		  try{
		  if(sounds[i] != null){
		  currentPlayer.start();
		  }
		  }catch(Exception e){break;}
		  }
		 }
}
