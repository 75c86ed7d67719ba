/*
 * Shows the about screen with a bottom sheet that displays either the terms of service or the
 * privacy policy. Tapping the terms or policy link fills the sheet's title and body from string
 * resources, expands the sheet and shows the close icon. Closing the sheet, or any collapse
 * reported by the callback, hides the icon again. A user drag is turned into a collapse rather
 * than a resize. onCreate must bind the views before initBottomSheet, which reads
 * nestedScrollView.
 */
package eltefen.recipe.app.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eltefen.recipe.app.R;

public class AboutActivity extends AppCompatActivity {

    @Bind(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @Bind(R.id.tv_terms)
    TextView tvTerms;
    @Bind(R.id.tv_policy)
    TextView tvPolicy;
    @Bind(R.id.tv_term)
    TextView tvTerm;
    @Bind(R.id.tv_term_desc)
    TextView tvTermDesc;
    @Bind(R.id.iv_close)
    ImageView ivClose;

    /**
     * Created in initBottomSheet from nestedScrollView; the click handlers use it, so they rely on
     * onCreate having run first.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Set by terms() and policy(); both flags are reset to false whenever the sheet reports that
     * it collapsed.
     */
    private boolean isTerms;
    private boolean isPolicy;
    private int screenHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must come before the lines below, which use the @Bind fields this fills in.
        ButterKnife.bind(this);
        // close button initially gone
        ivClose.setVisibility(View.GONE);

        calculateScreenHeight();
        initBottomSheet();
    }

    @OnClick(R.id.tv_terms)
    public void terms() {
        isTerms = true;
        ivClose.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Terms and policy share one title and body pair, so the last tapped link decides what the
        // sheet shows.
        tvTerm.setText(R.string.terms_of_service);
        tvTermDesc.setText(R.string.term_desc);
    }

    @OnClick(R.id.tv_policy)
    public void policy() {
        isPolicy = true;
        ivClose.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        tvTerm.setText(R.string.privacy_policy);
        tvTermDesc.setText(R.string.policy_desc);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        ivClose.setVisibility(View.GONE);
        // Once the sheet reaches the collapsed state, the callback also hides the icon and clears
        // isTerms and isPolicy.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick(R.id.iv_btn_back)
    public void back() {
        finish();
    }


    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(nestedScrollView);
        // The peek height is in pixels, so the visible strip of the collapsed sheet looks smaller
        // on denser screens.
        bottomSheetBehavior.setPeekHeight(200);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A drag is answered with a collapse, so pulling the sheet does not open it; only
                // the links expand it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivClose.setVisibility(View.GONE);
                    // set term and policy to false when collapse
                    isTerms = false;
                    isPolicy = false;
                }
                bottomSheet.requestLayout();
                bottomSheet.invalidate();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Stores the display height in pixels in screenHeight.
     */
    private void calculateScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
    }
}
