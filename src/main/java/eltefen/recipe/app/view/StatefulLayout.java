/*
 * Switches a layout between its inflated content, a centred indeterminate spinner and a centred
 * empty message. onFinishInflate captures the content children and adds the two state views;
 * setState then records the state, applies visibility and notifies the listener. Every show and
 * restore method needs onFinishInflate to have run first, because applyVisibility uses both state
 * views.
 */
package eltefen.recipe.app.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eltefen.recipe.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose own children are the content. It adds a progress view and an empty-state
 * view of its own and shows either the content or one of them.
 */
public class StatefulLayout extends FrameLayout {
    private static final String SAVED_STATE = "stateful_layout_state";

    /**
     * Filled once, in onFinishInflate; children added later are not shown or hidden by state
     * changes.
     */
    private final List<View> mContentViews = new ArrayList<>();
    private ProgressBar mProgressView;
    private TextView mEmptyView;
    /**
     * Starts as CONTENT, so freshly inflated content is visible.
     */
    private State mState = State.CONTENT;
    private OnStateChangeListener mOnStateChangeListener;

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children from XML are the content. The state views are added after them, so they are
     * drawn on top.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs before the two addView calls, so the spinner and the message are never treated as
        // content.
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }

        mProgressView = new ProgressBar(getContext());
        mProgressView.setIndeterminate(true);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = new TextView(getContext());
        mEmptyView.setText(R.string.stateful_empty);
        mEmptyView.setGravity(Gravity.CENTER);
        addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        applyVisibility();
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showProgress() {
        setState(State.PROGRESS);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public void saveInstanceState(Bundle outState) {
        // Stores the enum name, e.g. "PROGRESS", for restoreInstanceState to parse back.
        outState.putString(SAVED_STATE, mState.name());
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE)) {
            // valueOf throws for a name that matches no State constant; restoring also notifies
            // the listener.
            setState(State.valueOf(savedInstanceState.getString(SAVED_STATE)));
        }
    }

    private void setState(State state) {
        mState = state;
        applyVisibility();
        // The listener is told on every call, even when the state does not change.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(this, state);
        }
    }

    private void applyVisibility() {
        for (View view : mContentViews) {
            view.setVisibility(mState == State.CONTENT ? View.VISIBLE : View.GONE);
        }
        mProgressView.setVisibility(mState == State.PROGRESS ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mState == State.EMPTY ? View.VISIBLE : View.GONE);
    }

    public enum State {
        CONTENT, PROGRESS, EMPTY
    }

    public interface OnStateChangeListener {
        void onStateChange(View v, State state);
    }
}
