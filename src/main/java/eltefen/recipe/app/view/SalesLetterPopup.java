/*
 * Shows a full-screen popup that presents HTML-formatted sales text and lets the user either close
 * it or start a subscription purchase through the given IabHelper. The constructor only stores its
 * collaborators and posts init() to the activity's decor view, so the popup is built and shown on
 * a later pass of the UI thread. Closing, a successful purchase, or close() dismisses the window,
 * and every dismissal reaches the SalesLetterHelper's onDismiss through one listener. The
 * popupWindow field is the shared state: it is null before init() runs and after any close.
 */
package eltefen.recipe.app.view;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import eltefen.recipe.app.R;
import eltefen.recipe.app.util.IabHelper;
import eltefen.recipe.app.util.IabResult;
import eltefen.recipe.app.util.Purchase;

public class SalesLetterPopup {
    private Activity activity;
    private PopupWindow popupWindow;
    private IabHelper iabHelper;
    /**
     * Receives setPremium after a matching successful purchase and onDismiss whenever the popup
     * goes away.
     */
    private SalesLetterHelper dismissHelper;

    public SalesLetterPopup(Activity activity, IabHelper iabHelper, SalesLetterHelper dismissHelper) {
        this.activity = activity;
        this.iabHelper = iabHelper;
        this.dismissHelper = dismissHelper;
        // Posting defers building and showing the window until the decor view runs the queued
        // task, so showAtLocation does not run inside the constructor. If close() is called before
        // this runs, popupWindow is still null, so nothing is dismissed and init() still shows the
        // popup afterwards.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init(){
        View view = activity.getLayoutInflater().inflate(R.layout.sales_letter_layout, null);

        TextView salesLetterCheckText2 = (TextView)view.findViewById(R.id.sales_letter_check_text_2);
        TextView salesLetterText1 = (TextView)view.findViewById(R.id.sales_letter_text_1);
        TextView salesLetterText2 = (TextView)view.findViewById(R.id.sales_letter_text_2);
        TextView salesLetterText4 = (TextView)view.findViewById(R.id.sales_letter_text_4);
        TextView salesLetterText5 = (TextView)view.findViewById(R.id.sales_letter_text_5);
        TextView salesLetterText555 = (TextView)view.findViewById(R.id.sales_letter_text_555);
        TextView salesLetterText6 = (TextView)view.findViewById(R.id.sales_letter_text_6);
        TextView salesLetterText7 = (TextView)view.findViewById(R.id.sales_letter_text_7);
        TextView salesLetterTextNew1 = (TextView)view.findViewById(R.id.sales_letter_text_new_1);
        TextView salesLetterTextNew2 = (TextView)view.findViewById(R.id.sales_letter_text_new_2);
        TextView salesLetterTextNewNew1 = (TextView)view.findViewById(R.id.sales_letter_text_new_new_1);
        TextView salesLetterTextNewNew2 = (TextView)view.findViewById(R.id.sales_letter_text_new_new_2);

        // Each string resource is parsed as HTML, so markup in the string becomes styled text
        // rather than literal tags.
        salesLetterCheckText2.setText(Html.fromHtml(activity.getString(R.string.sales_letter_check_text_2)));
        salesLetterText1.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_1)));
        salesLetterText2.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_2)));
        salesLetterText4.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_4)));
        salesLetterText5.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_5)));
        salesLetterText555.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_555)));
        salesLetterText6.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_6)));
        salesLetterText7.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_7)));
        salesLetterTextNew1.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_new_1)));
        salesLetterTextNew2.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_new_2)));
        salesLetterTextNewNew1.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_new_new_1)));
        salesLetterTextNewNew2.setText(Html.fromHtml(activity.getString(R.string.sales_letter_text_new_new_2)));

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing fires the dismiss listener below; nulling the field afterwards makes
                // later taps and close() calls no-ops.
                if(popupWindow != null) popupWindow.dismiss();
                popupWindow = null;
            }
        });

        view.findViewById(R.id.purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iabHelper != null) {
                    // Clears the helper's pending async state first, so the launch below does not
                    // fail on a leftover in-progress operation; if it still throws, the exception
                    // is only printed.
                    iabHelper.flagEndAsync();
                    try {
                        iabHelper.launchSubscriptionPurchaseFlow(activity,
                                "eltefen_premium1",
                                107,
                                new IabHelper.OnIabPurchaseFinishedListener(){
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                        if (result.isFailure()) {
                                            Log.d("YEL", "Error purchasing: " + result);
                                        }
                                        else if (purchase.getSku().equals("eltefen_premium1")) {
                                            // setPremium runs before dismiss so that the helper's
                                            // onDismiss, triggered by the dismissal, already sees
                                            // the premium state.
                                            if (result.isSuccess()) {
                                                dismissHelper.setPremium();
                                                popupWindow.dismiss();
                                            }
                                            Log.e("YEL", "NINJA. result:"+result+", purchase:"+purchase);
                                        }
                                        else {
                                            Log.e("YEL", "result:"+result+", purchase:"+purchase);
                                        }
                                    }
                                });
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the whole decor view.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        // Being focusable lets the popup take key input such as Back, which also dismisses it and
        // so also reaches onDismiss.
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissHelper != null) dismissHelper.onDismiss();
            }
        });

        // Anchored to the decor view at offset 0,0 with CENTER gravity, so the full-size window
        // sits over the activity content.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Same effect as the close button: dismisses if shown, then forgets the window, so repeated
     * calls do nothing.
     */
    public void close(){
        if(popupWindow != null) popupWindow.dismiss();
        popupWindow = null;
    }

    public interface SalesLetterHelper{
        /**
         * Called once per dismissal, whatever caused it.
         */
        void onDismiss();
        void setPremium();
    }
}
