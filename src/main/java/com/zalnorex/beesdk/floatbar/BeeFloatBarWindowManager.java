package com.zalnorex.beesdk.floatbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The float button: a small round button laid over the current activity's content at a share of
 * the screen's height. A tap opens (or closes) a row of menu items beside it, one per entry of
 * the menu list; each item closes the menu and runs its action on BeeSdkBasePlatform.
 */
public class BeeFloatBarWindowManager {
    private static final int BUTTON_SIZE_DP = 48;
    private static BeeFloatBarWindowManager instance;

    private Activity activity;
    /**
     * The button's top edge as a share of the display height.
     */
    private double heightRate = 0.3;
    private final List<Integer> meanList = new ArrayList<>();
    private TextView floatButton;
    private LinearLayout menuView;

    private BeeFloatBarWindowManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One manager per app; the activity given here is used only until one is known.
     */
    public static synchronized BeeFloatBarWindowManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BeeFloatBarWindowManager(activity);
        } else if (instance.activity == null && activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Follows a new activity. The views are built again for it, and a button that was showing
     * moves over to it.
     */
    public void setActivity(Activity activity) {
        if (activity == null || activity == this.activity) {
            return;
        }
        boolean wasShowing = isShowing();
        hideFloatBar();
        floatButton = null;
        menuView = null;
        this.activity = activity;
        if (wasShowing) {
            showFloatBar();
        }
    }

    /**
     * Puts the button over the current activity at the height the rate gives.
     */
    public void showFloatBar() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (floatButton == null) {
            floatButton = createFloatButton();
        }
        FloatViewManager.getInstance().addView(activity, floatButton);
        floatButton.setLayoutParams(buttonParams());
    }

    /**
     * Takes the button and an open menu away.
     */
    public void hideFloatBar() {
        closeMenu();
        FloatViewManager.getInstance().removeView(floatButton);
    }

    /**
     * Places the shown views again for the current display, e.g. after a rotation.
     */
    public void refreshLayout() {
        if (activity == null) {
            return;
        }
        if (floatButton != null && floatButton.getParent() != null) {
            floatButton.setLayoutParams(buttonParams());
        }
        if (isMenuShowing()) {
            menuView.setLayoutParams(menuParams());
        }
    }

    /**
     * Sets the button's height as a share (0 to 1) of the display height.
     */
    public void setHeightRate(double heightRate) {
        this.heightRate = heightRate;
        refreshLayout();
    }

    /**
     * Keeps the menu items (UniSdkOpenApi.BEESDK_MEAN_*); the menu is built from them on its
     * next opening.
     */
    public void setMeanList(List<Integer> meanList) {
        closeMenu();
        menuView = null;
        this.meanList.clear();
        if (meanList != null) {
            this.meanList.addAll(meanList);
        }
    }

    /**
     * True while the button is attached to a view tree.
     */
    public boolean isShowing() {
        return floatButton != null && floatButton.getParent() != null;
    }

    private TextView createFloatButton() {
        TextView button = new TextView(activity);
        button.setId(ResourceUtils.getIdRes(activity, "bee_float_button"));
        button.setText(activity.getString(ResourceUtils.getStringRes(activity, "bee_float_button_text")));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.BLACK);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundResource(drawableRes("bee_float_button_bg"));
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMenuShowing()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        return button;
    }

    private void openMenu() {
        if (!isShowing()) {
            return;
        }
        if (menuView == null) {
            menuView = createMenu();
        }
        if (menuView.getChildCount() == 0) {
            return;
        }
        FloatViewManager.getInstance().addView(activity, menuView);
        menuView.setLayoutParams(menuParams());
        floatButton.setSelected(true);
    }

    private void closeMenu() {
        FloatViewManager.getInstance().removeView(menuView);
        if (floatButton != null) {
            floatButton.setSelected(false);
        }
    }

    private boolean isMenuShowing() {
        return menuView != null && menuView.getParent() != null;
    }

    private LinearLayout createMenu() {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setBackgroundResource(drawableRes("bee_float_menu_bg"));
        for (Integer item : meanList) {
            if (item == null) {
                continue;
            }
            if (item == UniSdkOpenApi.BEESDK_MEAN_LOGOUT) {
                addMenuItem(menu, "bee_menu_logout", item);
            } else if (item == UniSdkOpenApi.BEESDK_MEAN_SECURITY) {
                addMenuItem(menu, "bee_menu_security", item);
            }
        }
        return menu;
    }

    /**
     * Adds one item whose view id and text share the given name; a repeated item is skipped.
     */
    private void addMenuItem(LinearLayout menu, String name, final int item) {
        int id = ResourceUtils.getIdRes(activity, name);
        if (menu.findViewById(id) != null) {
            return;
        }
        TextView itemView = new TextView(activity);
        itemView.setId(id);
        itemView.setText(activity.getString(ResourceUtils.getStringRes(activity, name)));
        itemView.setTextColor(Color.WHITE);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(dp(12), 0, dp(12), 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuItemClick(item);
            }
        });
        menu.addView(itemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void onMenuItemClick(int item) {
        closeMenu();
        if (item == UniSdkOpenApi.BEESDK_MEAN_LOGOUT) {
            BeeSdkBasePlatform.getInstance().logout(activity);
        } else if (item == UniSdkOpenApi.BEESDK_MEAN_SECURITY) {
            BeeSdkBasePlatform.getInstance().bindings(activity);
        }
    }

    private FrameLayout.LayoutParams buttonParams() {
        int size = dp(BUTTON_SIZE_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.topMargin = topMargin(size);
        return params;
    }

    private FrameLayout.LayoutParams menuParams() {
        int size = dp(BUTTON_SIZE_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, size);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = size + dp(4);
        params.topMargin = topMargin(size);
        return params;
    }

    /**
     * rate x display height, kept low enough that a view of the given height stays on screen.
     */
    private int topMargin(int viewHeight) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int top = (int) (heightRate * displayMetrics.heightPixels);
        return Math.max(0, Math.min(top, displayMetrics.heightPixels - viewHeight));
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private int drawableRes(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }
}
