/*
 * Shows one-off hint bubbles, each a PopupWindow whose header, text and arrow depend on an int
 * type from 1 to 6. The static show*Bubble checks read a per-type flag from one SharedPreferences
 * file, default true, and clear it at once, so each returns true only the first time for that
 * store. A constructor stores the activity, anchor view and type; initViews then inflates the
 * layout, has init fill it, computes a screen position and shows it. close() dismisses the popup,
 * and an optional helper is told the type on every dismissal.
 */
package eltefen.recipe.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import eltefen.recipe.app.R;

public class BubblePopup {

    public static final int BUBBLE_TYPE_FAVORITES = 1;
    public static final int BUBBLE_TYPE_MEAL_PLAN = 2;
    public static final int BUBBLE_TYPE_ALL_TO_LIST = 3;
    public static final int BUBBLE_TYPE_MEAL_PLAN_CREATE_SHOPPING_LIST = 4;
    public static final int BUBBLE_TYPE_MEAL_PLAN_GENERATOR = 5;
    public static final int BUBBLE_TYPE_MEAL_PLAN_BONUS_REPORTS = 6;

    private static final String PREFS = "BUBBLE_PREFS";
    private static final String PREFS_FAVORITE = PREFS + "_FAVORITE";
    private static final String PREFS_MEAL_PLAN = PREFS + "_MEAL_PLAN";
    private static final String PREFS_ALL_TO_LIST = PREFS + "_ALL_TO_LIST";
    private static final String PREFS_MEAL_PLAN_CREATE_SHOPPING_LIST = PREFS + "_MEAL_PLAN_CREATE_SHOPPING_LIST";
    private static final String PREFS_MEAL_PLAN_GENERATOR = PREFS + "_MEAL_PLAN_GENERATOR";
    private static final String PREFS_MEAL_PLAN_BONUS_REPORTS = "PREFS_MEAL_PLAN_BONUS_REPORTS";

    /**
     * Set in initViews, which the first two constructors only reach through a posted task, so this
     * is null until then and again after close().
     */
    private PopupWindow popupWindow;
    private Activity activity;
    private int type;
    private View parent;
    private View parent2;
    private int posX;
    private int posY;
    private BubblePopupDismissHelper helper;

    private TextView header;
    private TextView text;
    private TextView close;
    private ImageView arrow1;
    private ImageView arrow2;

    /**
     * Bubble is positioned relative to the parent view.
     *
     * @param activity parent activity
     * @param parent   parent view
     * @param type     type of the bubble
     */
    public BubblePopup(Activity activity, View parent, int type) {
        this.activity = activity;
        this.parent = parent;
        this.type = type;
        // initViews reads the parent's measured size and screen location, so it is queued on the
        // parent rather than run here; the bubble appears after the constructor returns.
        parent.post(new Runnable() {
            public void run() {
                initViews();
            }
        });
    }

    public BubblePopup(Activity activity, View parent, int type, BubblePopupDismissHelper helper) {
        this.activity = activity;
        this.parent = parent;
        this.type = type;
        this.helper = helper;
        // Same deferral as above; the helper stored here is called from the dismiss listener with
        // this bubble's type.
        parent.post(new Runnable() {
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Open bubble for given x and y position.
     *
     * @param activity parent activity
     * @param parent   parent view
     * @param type     type of the bubble
     * @param posX     x position to open bubble
     * @param posY     y position to open bubble
     */
    public BubblePopup(Activity activity, View parent, int type, int posX, int posY) {
        this.activity = activity;
        this.parent = parent;
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        // Runs at once with no post. The given coordinates are used only for
        // BUBBLE_TYPE_FAVORITES; other types still place the bubble from the parent's screen
        // location.
        initViews();
    }

    private static SharedPreferences getPrefs(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored flag, true when absent, then stores false, so the first call returns true
     * and later calls false. A null activity returns false without touching preferences. The other
     * show*Bubble methods follow the same read-then-clear steps, each with its own key.
     */
    public static boolean showFavoritesBubble(Activity activity) {
        if (activity == null) {
            return false;
        }
        SharedPreferences prefs = getPrefs(activity);
        boolean res = prefs.getBoolean(PREFS_FAVORITE, true);

        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate second call already sees false.
        prefs.edit().putBoolean(PREFS_FAVORITE, false).apply();
        return res;
    }

    public static boolean showMealPlanBubble(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        boolean res = prefs.getBoolean(PREFS_MEAL_PLAN, true);

        prefs.edit().putBoolean(PREFS_MEAL_PLAN, false).apply();
        return res;
    }

    public static boolean showAllToListBubble(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        boolean res = prefs.getBoolean(PREFS_ALL_TO_LIST, true);

        prefs.edit().putBoolean(PREFS_ALL_TO_LIST, false).apply();
        return res;
    }

    public static boolean showMealPlanBonusReportsBubble(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        boolean res = prefs.getBoolean(PREFS_MEAL_PLAN_BONUS_REPORTS, true);

        prefs.edit().putBoolean(PREFS_MEAL_PLAN_BONUS_REPORTS, false).apply();
        return res;
    }

    public static boolean showMealPlanCreateShoppingListBubble(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        boolean res = prefs.getBoolean(PREFS_MEAL_PLAN_CREATE_SHOPPING_LIST, true);

        prefs.edit().putBoolean(PREFS_MEAL_PLAN_CREATE_SHOPPING_LIST, false).apply();
        return res;
    }

    public static boolean showMealPlanGeneratorBubble(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        boolean res = prefs.getBoolean(PREFS_MEAL_PLAN_GENERATOR, true);

        prefs.edit().putBoolean(PREFS_MEAL_PLAN_GENERATOR, false).apply();
        return res;
    }

    /**
     * Must run after initViews has looked up header, text, close and both arrows, since it writes
     * to them. Types 1, 4, 5 and 6 show arrow1; types 2 and 3 show arrow2; any other value leaves
     * the inflated layout as it is.
     */
    private void init() {
        switch (type) {
            case BUBBLE_TYPE_FAVORITES:
                header.setText(activity.getString(R.string.bubble_header_1));
                text.setText(activity.getString(R.string.bubble_text_1));
                arrow1.setVisibility(View.VISIBLE);
                break;
            case BUBBLE_TYPE_MEAL_PLAN:
                header.setText(activity.getString(R.string.bubble_header_2));
                text.setText(activity.getString(R.string.bubble_text_2));
                arrow2.setVisibility(View.VISIBLE);
                break;
            case BUBBLE_TYPE_ALL_TO_LIST:
                header.setText(activity.getString(R.string.bubble_header_3));
                text.setText(activity.getString(R.string.bubble_text_3));
                arrow2.setVisibility(View.VISIBLE);
                break;
            case BUBBLE_TYPE_MEAL_PLAN_CREATE_SHOPPING_LIST:
                header.setText(activity.getString(R.string.bubble_header_4));
                text.setText(activity.getString(R.string.bubble_text_4));
                arrow1.setVisibility(View.VISIBLE);
                break;
            case BUBBLE_TYPE_MEAL_PLAN_GENERATOR:
                header.setText(activity.getString(R.string.bubble_header_5));
                text.setText(activity.getString(R.string.bubble_text_5));
                arrow1.setVisibility(View.VISIBLE);
                break;
            case BUBBLE_TYPE_MEAL_PLAN_BONUS_REPORTS:
                header.setText(activity.getString(R.string.bubble_header_6));
                text.setText(activity.getString(R.string.bubble_text_6));
                arrow1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Dismissing here also fires the listener set later in initViews, so the helper hears of
        // close-button taps too.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void initViews() {
        View view = activity.getLayoutInflater().inflate(R.layout.bubble_popup, null);

        int bubbleWidth = activity.getResources().getDimensionPixelSize(R.dimen.bubble_width);
        int bubbleHeight = activity.getResources().getDimensionPixelSize(R.dimen.bubble_height);

        int margin = activity.getResources().getDimensionPixelSize(R.dimen.size_10);
        boolean below = false;

        // bubble_width and bubble_height size the popup and also offset its position below.
        popupWindow = new PopupWindow(view, bubbleWidth, bubbleHeight);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        header = (TextView) view.findViewById(R.id.bubble_header);
        text = (TextView) view.findViewById(R.id.bubble_text);
        close = (TextView) view.findViewById(R.id.bubble_close);
        arrow1 = (ImageView) view.findViewById(R.id.bubble_arrow_1);
        arrow2 = (ImageView) view.findViewById(R.id.bubble_arrow_2);

        init();

        // Types 4, 5 and 6 sit below the parent; every other type sits above it.
        if (type == BUBBLE_TYPE_MEAL_PLAN_CREATE_SHOPPING_LIST || type == BUBBLE_TYPE_MEAL_PLAN_GENERATOR ||
                type == BUBBLE_TYPE_MEAL_PLAN_BONUS_REPORTS) {
            below = true;
        }

        int posX;
        int posY;

        if (type != BUBBLE_TYPE_FAVORITES) {
            int width = parent.getMeasuredWidth();
            int height = parent.getMeasuredHeight();

            int location[] = new int[2];
            parent.getLocationOnScreen(location);

            // The left edge is the parent's centre minus the bubble width plus margin, so the
            // right edge ends margin pixels right of centre. Example: parent x 300, width 60,
            // bubbleWidth 200, margin 10 gives 300 + 30 - 200 + 10 = 140, right edge 340.
            posX = (int) (location[0] + ((float) width) / 2.0 - bubbleWidth + margin);
            // Puts the bubble's bottom margin pixels below the parent's top: parent y 500,
            // bubbleHeight 120, margin 10 gives posY 390 and a bottom of 510.
            posY = location[1] - bubbleHeight + margin;

            if (below) {
                // Moves the top edge to margin pixels above the parent's bottom: with parent
                // height 50 the example becomes 390 + 120 + 50 - 20 = 540, against a parent bottom
                // of 550.
                posY = posY + bubbleHeight + height - margin * 2;
            }
        } else {
            // For favorites the right edge ends margin pixels right of the given x and the top
            // sits at the given y; both fields are zero unless the five-argument constructor set
            // them.
            posX = this.posX - bubbleWidth + margin;
            posY = this.posY;
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // helper stays null with the constructors that take none, and then a dismissal has
                // no callback.
                if (helper != null) {
                    helper.onDismiss(type);
                }
            }
        });

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, posX, posY);
    }

    /**
     * Returns true only when this call dismissed a showing popup; any non-null popup is dropped,
     * so a second call returns false. Called before a posted initViews has run, it finds null and
     * returns false, and the bubble still appears afterwards.
     */
    public boolean close() {
        boolean res = false;

        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow = null;
            } else {
                popupWindow.dismiss();
                popupWindow = null;
                res = true;
            }
        }

        return res;
    }

    /**
     * Called on every dismissal of the popup, whether by the close button, close() or otherwise,
     * with the bubble's type.
     */
    public interface BubblePopupDismissHelper {
        void onDismiss(int type);
    }

}
