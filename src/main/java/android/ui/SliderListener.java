package android.ui;

/** スライダーの値の変更を受け取るリスナー。*/
public interface SliderListener
{
	/** スライダーの値が変更されたときに呼ばれます。*/
	public void onSliderChanged(SliderView slider);
}
