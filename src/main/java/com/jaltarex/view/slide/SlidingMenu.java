/*
 * Hosts two children. behind is added first, holds the menu and stays GONE while closed; the
 * activity's content is added later and lies on top. toggle flips menuShowing, and applyState
 * shows behind and shifts the content with translationX. onSizeChanged repeats that when the width
 * changes, and dispatchDraw paints the fade and shadow next to the shifted content.
 * attachToActivity must come after the activity's setContentView. setMenu and the offset and look
 * setters can come at any time.
 */
package com.jaltarex.view.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑出菜单。attachToActivity 把界面的内容视图从 android.R.id.content 中取出，
 * 放进本视图：菜单在下层（宽度 = 本视图宽度 - behindOffset，关闭时 GONE），内容在上层。
 * toggle() 打开时把内容右移菜单的宽度，露出菜单，内容只留 behindOffset 宽的一条；关闭时移回。
 * 只有左侧菜单；没有滑动手势，只由代码（toggle）打开和关闭，不带动画。
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;

    private final FrameLayout behind;
    private View content;
    private boolean menuShowing = false;
    private final Paint fadePaint = new Paint();

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        // Added first so it is drawn beneath the content attached later.
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** 只支持 LEFT，无需设置 */
    public void setMode(int mode) {
    }

    /** 只支持 TOUCHMODE_NONE（不响应滑动手势），无需设置 */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    @SuppressWarnings("deprecation")
    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** 菜单打开时内容露出的宽度 */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // A right padding equal to the offset narrows the menu's area. With a 1080 px view and a
        // 200 px offset, the menu gets 880 px.
        behind.setPadding(0, 0, behindOffset, 0);
        requestLayout();
    }

    /** 菜单打开时，露出的那条内容变暗的程度（0 到 1） */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    /**
     * 把 activity 的内容视图移进本视图，本视图放回 android.R.id.content。
     * 只支持 SLIDING_CONTENT，须在 setContentView 之后调用。
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        // Takes the first child of the content frame, which is what setContentView put there. That
        // same view is then re-added here, on top of the menu.
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 加载菜单布局；之后 activity.findViewById 可以找到菜单里的控件 */
    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        // Inflated with behind as its parent only so the layout's params resolve, then added with
        // MATCH_PARENT. removeAllViews runs first, so a second call replaces the menu instead of
        // stacking a new one on it.
        View menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 菜单打开时关闭，关闭时打开 */
    public void toggle() {
        menuShowing = !menuShowing;
        applyState();
    }

    private void applyState() {
        behind.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
        if (content != null) {
            // Same example: the content moves 880 px right, leaving 200 px showing. The max keeps
            // the shift at 0 while the width is still 0 or smaller than the offset.
            content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度在布局后才知道，打开状态下重新计算内容的位置
        if (menuShowing) {
            applyState();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!menuShowing || content == null) {
            return;
        }
        // This is the shifted content's left edge. The fade covers from here to the right edge,
        // and the shadow ends here.
        int left = (int) (content.getLeft() + content.getTranslationX());
        if (fadeDegree > 0) {
            // A degree above 1 is clamped to opaque black, and 0.35 gives alpha 89. Zero or
            // negative degrees skip the fade.
            fadePaint.setColor(Color.argb((int) (255 * Math.min(1f, fadeDegree)), 0, 0, 0));
            canvas.drawRect(left, 0, getWidth(), getHeight(), fadePaint);
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
