/*
 * The float button: a LogoImageView laid over the activity's content FrameLayout, with the
 * MenuView (layout mf_float_menu) beside it. The logo can be dragged and then rests at the nearer
 * side, its dot turned away from that edge; a tap opens or closes the menu next to it. MF's
 * openGameHub / openUserCenter go through the menu of the shown button.
 */
package com.dorvafen.mfsdk.view.floatbutton;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvafen.mfsdk.tools.Utils;

public class FloatManager {
    private static FloatManager instance;
    private LogoImageView logo;
    private MenuView menu;

    public static FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    /**
     * Replaces a button shown earlier. The menu goes in first so the logo stays on top of it.
     */
    public void show(Context context) {
        hide();
        Activity activity = (Activity) context;
        final FrameLayout content = activity.findViewById(android.R.id.content);
        menu = (MenuView) LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("mf_float_menu", "layout", activity.getPackageName()), content, false);
        content.addView(menu);

        int size = Utils.dip2px(activity, 48);
        logo = new LogoImageView(activity);
        logo.setImageResource(activity.getResources().getIdentifier("mf_float_logo", "drawable", activity.getPackageName()));
        logo.setIsShowDot(false);
        logo.setLogoLeftDot();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        content.addView(logo, lp);

        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        logo.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) return true;
                        if (!dragging) menu.hide();
                        dragging = true;
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // Rests at the nearer side, inside the content's height.
                            boolean left = v.getX() + v.getWidth() / 2f < content.getWidth() / 2f;
                            v.setX(left ? 0 : content.getWidth() - v.getWidth());
                            v.setY(Math.max(0, Math.min(v.getY(), content.getHeight() - v.getHeight())));
                            if (left) logo.setLogoLeftDot();
                            else logo.setLogoRightDot();
                        } else if (menu.getVisibility() == View.VISIBLE) {
                            menu.hide();
                        } else {
                            openMenu(content);
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * MenuView.show places the menu with layout(); the margins hold the same place for the layout
     * passes that follow (making a GONE menu visible asks for one).
     */
    private void openMenu(FrameLayout content) {
        int x = (int) logo.getX(), y = (int) logo.getY(), screenWidth = content.getWidth();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
        lp.leftMargin = x > screenWidth / 2 ? x - menu.getWidth() + Utils.dip2px(content.getContext(), 48) : x;
        lp.topMargin = y;
        menu.setLayoutParams(lp);
        menu.show(x, y, screenWidth);
    }

    public void hide() {
        if (logo != null && logo.getParent() != null) ((ViewGroup) logo.getParent()).removeView(logo);
        if (menu != null && menu.getParent() != null) ((ViewGroup) menu.getParent()).removeView(menu);
        logo = null;
        menu = null;
    }

    public void showRedTotal(boolean show) {
        if (logo != null) logo.setIsShowDot(show);
    }

    public void openGameHub() {
        if (menu != null) menu.openGameHub();
    }

    public void openUserCenter() {
        if (menu != null) menu.openUserCenter();
    }
}
