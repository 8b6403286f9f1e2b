/*
 * Adapts the PulseCallback interface to UwakiEvidence: each pulse from a PulsingSprite goes to
 * handlePulse, and onPulse returns 0 whatever that call does.
 */
package jp.co.telladex.uwakievidence;

import jp.co.telladex.ui.PulseCallback;
import jp.co.telladex.ui.PulsingSprite;

//  PulsingSpriteのイベントをUwakiEvidenceへ転送する
final class EventForwarder implements PulseCallback
{
    //  領域
    final UwakiEvidence evidence;

    //  コンストラクタ
    EventForwarder(UwakiEvidence evidence) {
        this.evidence = evidence;
    }

    //  UwakiEvidenceへ転送
    @Override
    public final int onPulse(PulsingSprite sprite) {
        evidence.handlePulse(sprite);
        return 0;
    }
}
