/*
 * Shows a list of titles as BlinkButtons in a vertical LinearLayout, with dividers between them,
 * on a half-transparent black panel. setBounds must come before setItems. setItems builds the
 * buttons from each HashMap's "title" entry and hides the view; show makes it visible again. All
 * buttons share one ButtonClickListener, which updates selected, previous and animating here and
 * calls the SelectListener. getSelectedItem returns the map at selected.
 */
package jp.co.telladex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.ui.Divider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ボタン選択によるリスト表示のためのView。
 */
public final class SelectView extends FrameLayout
{
	/**
	 * 別の項目が選択されると「onItemHighlighted」、同じ項目が続けて選択されると「onItemSelected」、
	 * その点滅アニメーションの終了時に「onSelectionConfirmed」が呼ばれます。
	 */
	SelectListener listener = null;
	/**
	 * Kept to build the container, dividers and buttons in setItems.
	 */
	Context context = null;
	
	/**
	 * レンダリングする項目のリスト。各項目は「HashMap」で、「title」キーにボタンの表示文字列が入ります。
	 */
	ArrayList items = new ArrayList();
	
	/// Rect 描画の拘束矩形
	public Rect bounds;
	/** サイズ計算に使う幅と高さの単位。*/
	private float unitWidth;
	private float unitHeight;
	/// 選択されています
	int selected;
	/**
	 * previous is the item index of the click before the latest one; setItems sets both fields to
	 * -1.
	 */
	int previous;

	/// ハイライトされている項目のインデックス (-1 でインデックスなし)。
	public int highlightedIndex;
	/// 確認された、選択された項目のインデックス (-1 の場合、まだ何も選択されていません)。
	public int confirmedIndex;
	
	/// アニメーションを再生して、項目を確認します。
	boolean animating;
	
	// ボタンを並べるコンテナ。
	private LinearLayout buttonContainer;
	
	 /**
	  * One listener is shared by all buttons; it tells items apart by each button's itemIndex.
	  */
	 private final OnClickListener clickListener = new ButtonClickListener(this);
	
	/** SelectView を作成します。
	 * @param context コンテキスト
	 * @param width ボタン全体のユニットの長さ
	 * @param height ボタン全体のユニットの高さ
		 */
		public SelectView(Context context,float width,float height)
		{
			super(context);
			this.context = context;
			unitWidth  = width;
			unitHeight = height;
			// While these stay -1, the click handler skips onItemSelected and onItemHighlighted.
			confirmedIndex = -1;
			highlightedIndex = -1;
		}

		/**
		 * itemIndex の値が引数と等しいボタンを探します。
		 * @param i 項目番号
		 * @return 見つかったボタン。見つからない場合は null。
		 */
		BlinkButton findButton(int i) {
			BlinkButton foundButton = null;

			// Only direct children of the container are searched, so it works only after setItems.
			for (int j = 0; j < buttonContainer.getChildCount(); ++j) {
				View v = buttonContainer.getChildAt(j);
				// The exact class match skips the Divider children.
				if (v.getClass() == BlinkButton.class) {
					if (((BlinkButton)v).itemIndex == i) {
						foundButton = (BlinkButton)v;
						break;
					}
				}
			}

			return foundButton;
		}

		/**
		 * 表示します。
		 */
		public final void show()
		{
			setVisibility(View.VISIBLE);
		}

		/**
		 * 描画範囲の矩形を設定します。
		 * @param habitats 描画に制限矩形。
		 */
		public final void setBounds(Rect habitats)
		{
			bounds = habitats;
		}
		
		/** アイテムを設定します。
		 * @param theItems アイテムのリスト
		 */
		public final void setItems (ArrayList theItems)
		{
			// Resets the selection so that the first click on the new list only highlights.
			previous = -1;
			selected = -1;
			animating = false;

			final int numItems = theItems.size();

			// Sizes scale with unitWidth / unitHeight. Example: 2 and 1 give a margin of 48, a
			// button height of 88 and a text size of 32.
			final int margin = Math.round(24.0f * unitWidth / unitHeight);
			final int buttonHeight = Math.round(44.0f * unitWidth / unitHeight);
			float textSize = Math.round(16.0f * unitWidth / unitHeight);
			
			
			Rect buttonRect = new Rect();
			buttonRect.left = 0;
			buttonRect.top = 0;
			// bounds.right and bounds.bottom are used as the width and height of the area.
			buttonRect.right = bounds.right;
			buttonRect.bottom = bounds.bottom;

			Log.v("debug", "selectView: buttonRect=" + buttonRect);
			
			
			buttonRect.left += margin;
			// The right edge loses two margins, the left edge gains one.
			buttonRect.right -= margin * 2;

			// Splits the height into numItems + 1 slots. Example: bottom 500 with 4 items gives a
			// step of 100, and the first button is centred at 100.
			float y = (float)bounds.bottom / (numItems + 1);
			buttonRect.top = (int)(y - (buttonHeight / 2));
			buttonRect.bottom = buttonRect.top + buttonHeight;
			
			// A shallow copy: later changes to the caller's list don't reach items, but the maps
			// themselves are shared.
			items = (ArrayList)theItems.clone();
			
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			containerParams.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
			// The container takes the bounds' right and bottom as its size and is pushed down by
			// bounds.top.
			containerParams.width = bounds.right;
			containerParams.height = bounds.bottom;
			containerParams.setMargins(0, bounds.top, 0, 0);
			
			// The last list's buttons go with their container.
			removeView(buttonContainer);
			// Each call builds a fresh container with fresh buttons.
			buttonContainer = new LinearLayout(context);
			buttonContainer.setLayoutParams(containerParams);
			buttonContainer.setPadding(margin, margin, margin, margin);
			buttonContainer.setGravity(android.view.Gravity.CENTER);
			buttonContainer.setOrientation(LinearLayout.VERTICAL);
			// Black at alpha 128, about half transparent.
			buttonContainer.setBackgroundColor(Color.argb(128, 0, 0, 0));
			addView(buttonContainer);
			
			int index = 0;
			for (Object item : theItems)
			{
				HashMap hash = (HashMap)item;
				
				// 2 つめ以降の項目の前に区切りを追加します。
				if (index > 0) {
					Divider divider = new Divider(context);
					divider.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					// Divider fields are set before setup.
					divider.width = 1;
					divider.height = (int)y;
					divider.setup();
					buttonContainer.addView(divider);
				}
				
				Log.v("debug", "selectView: buttonRect2=" + buttonRect);
				
				String buttonTitle = (String)hash.get("title");
				
				BlinkButton button = new BlinkButton(context);
				button.init();
				button.release();
				button.reset();
				button.setText(buttonTitle); 
				button.setTextSize(textSize);
				button.setSoundEffectsEnabled(false);
				// Ties the button to its position in items, for findButton and the click listener.
				button.itemIndex = index;
				// Example: bounds.right 400 and margin 24 give a width of 352.
				button.width = buttonRect.right;
				button.height = buttonHeight;
		    button.setOnClickListener(clickListener);
				button.remeasure();
				buttonContainer.addView(button);
			
				buttonRect.top    = (int)(buttonRect.top + y);
				buttonRect.bottom = (int)(buttonRect.bottom + y);

				++index;
			}
			
			// 初期状態は非表示にします。
			setVisibility(View.INVISIBLE);
		}
		
		
		public final void setListener(SelectListener theListener)
		{
			listener = theListener;
		}
		
		
		public final HashMap getSelectedItem()
		{
			int index = 0;
			for (Object item : items)
			{
				HashMap hash = (HashMap)item;
				
				// Returns null when selected is -1 or past the end of items.
				if (index == selected)
				{
					return hash;
				}
				index++;
			}
			
			return null;
		}
	}
