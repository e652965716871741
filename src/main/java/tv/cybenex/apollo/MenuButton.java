/*
 * Image button for remote-control navigation that swaps its background between two drawables as it
 * gains and loses focus. It also moves focus itself on the up, down and right keys. The layout
 * constructors read the standard next-focus ids and two custom styleable drawables. onKeyDown then
 * jumps straight to the view with that id in the hosting activity, falling back to normal key
 * handling when no id was set.
 */
package tv.cybenex.apollo;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class MenuButton extends AppCompatImageView {

    private int nextFocusUpId = -1;
    private int nextFocusDownId = -1;
    private int nextFocusRightId = -1;
    private int focusBgId;                   // 焦點取得圖片
    private int unFocusBgId;                 // 失去焦點圖片
    private Activity mActivity;
    /**
     * Skips init, so the ids stay -1 and the backgrounds 0: keys get default handling and focus
     * changes clear the background.
     */
    public MenuButton(Context context) {
        super(context);
    }
    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Needs an Activity context, since the cast fails for any other kind. findViewById later
        // searches that activity's whole layout.
        mActivity = (Activity)context;
        // Read after super has parsed the android:nextFocus attributes; -1 means none was set.
        nextFocusUpId = this.getNextFocusUpId();
        nextFocusDownId = this.getNextFocusDownId();
        nextFocusRightId = this.getNextFocusRightId();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.cybenex.kw4gtvapp.R.styleable.MenuButton, 0, 0);
        try {
            // index 0: focused background, index 1: unfocused background
            focusBgId = typedArray.getResourceId(0, 0);
            unFocusBgId = typedArray.getResourceId(1, 0);
        }finally {
            typedArray.recycle();
        }

    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,@Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            // A resource id of 0, the default when an attribute is missing, removes the
            // background.
            setBackgroundResource(focusBgId);
        }else{
            setBackgroundResource(unFocusBgId);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (keyCode) {

            // Returning true consumes the key, so the default focus search does not run. Left and
            // all other keys take the default path.
            case KeyEvent.KEYCODE_DPAD_UP:
                if(nextFocusUpId!=-1){
                    mActivity.findViewById(nextFocusUpId).requestFocus();
                }else{
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(nextFocusDownId!=-1) {
                    mActivity.findViewById(nextFocusDownId).requestFocus();
                }else{
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(nextFocusRightId!=-1) {
                    mActivity.findViewById(nextFocusRightId).requestFocus();
                }else{
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
