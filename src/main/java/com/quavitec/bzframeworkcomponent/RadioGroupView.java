package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.quavitec.bzframeworkfoundation.BZHacker;
import com.quavitec.bzframeworkfoundation.BZViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A re-implementation of {@link android.widget.RadioGroup}.
 */
public class RadioGroupView extends BZFlowLayout {
    // holds the last checked id
    private int checkedId;
    // passed to the children radio buttons to track their checked state
    private CompoundButton.OnCheckedChangeListener widgetCheckedListener;
    // set while the group itself changes the checked state of a child
    private boolean ignoreCheckChange;
    // the callback to call on checked state change
    private CheckedChangeListener onCheckedChangeListener;
    // forwards hierarchy changes to the listener set by the user
    private PassThroughHierarchyChangeListener passThroughListener;
    // the list of selected items, if the RadioGroup list is set to multi-choice mode
    private List<BZRadioButton> checkedRadioButtons;
    // set to true when the radio group list is set to multi-choice mode
    private boolean multipleChoice;

    public RadioGroupView(Context context) {
        this(context, null);
    }

    public RadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        checkedId = View.NO_ID;
        checkedRadioButtons = new ArrayList<>();
        widgetCheckedListener = new CheckedStateTracker();
        passThroughListener = new PassThroughHierarchyChangeListener();
        passThroughListener.RadioGroupView = this;
        super.setOnHierarchyChangeListener(passThroughListener);
    }

    /**
     * Hears the checked changes of the child buttons: in single choice the old button is
     * unchecked, then the new id is recorded.
     */
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (ignoreCheckChange) {
                return;
            }
            ignoreCheckChange = true;
            if (!multipleChoice && checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                updateCheckedState(checkedId, false);
            }
            ignoreCheckChange = false;
            setCheckedId(buttonView.getId());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnHierarchyChangeListener(
            ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        passThroughListener.delegate = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        // -1 equals View.NO_ID. When an id was recorded before inflation ended, the checked state
        // is applied to that child now that it exists, and then the listener is told.
        super.onFinishInflate();
        if (checkedId != -1) {
            // The flag marks this state change as made by the group. It is cleared before
            // setCheckedId so the listener call runs unflagged.
            ignoreCheckChange = true;
            updateCheckedState(checkedId, true);
            ignoreCheckChange = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only BZRadioButton children take part in checked tracking. Any other view is added
        // unchanged.
        boolean checkedChild = false;
        if (child instanceof BZRadioButton) {
            BZRadioButton button = (BZRadioButton) child;
            if (button.isChecked()) {
                ignoreCheckChange = true;
                // 单选的时候取消旧的选项
                if (!multipleChoice && checkedId != View.NO_ID) {
                    updateCheckedState(checkedId, false);
                }
                ignoreCheckChange = false;
                // setCheckedId runs after super.addView, so findViewById inside it can see the
                // new child.
                checkedChild = true;
            }
        }
        super.addView(child, index, params);
        if (checkedChild) {
            setCheckedId(child.getId());
        }
    }

    /**
     * Records id as the latest checked id. The matching button is added to or removed from the
     * checked list according to its current state. The listener is notified even when no view has
     * that id.
     */
    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        BZRadioButton radioButton = (BZRadioButton) findViewById(id);
        if (radioButton != null) {
            if (radioButton.isChecked()) {
                if (!checkedRadioButtons.contains(radioButton)) {
                    checkedRadioButtons.add(radioButton);
                }
            } else {
                checkedRadioButtons.remove(radioButton);
            }
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * The parameter shadows the field, and the argument is what gets looked up. A missing view or
     * one of another type is ignored.
     */
    private void updateCheckedState(int checkedId, boolean checked) {
        View checkedView = findViewById(checkedId);
        if (checkedView != null && checkedView instanceof BZRadioButton) {
            ((BZRadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * 当选项为多选时，根据此方法获取多选的选项。
     * 可以和{@link #setMultipleChoice(boolean)}一起使用
     */
    public List<BZRadioButton> getCheckedRadioButtons() {
        // The field itself is returned, not a copy, so callers see later changes.
        return checkedRadioButtons;
    }

    @IdRes
    public int getLastCheckedRadioButtonId() {
        // In multi-choice mode this is only the latest id passed to setCheckedId. Use
        // getCheckedRadioButtons for the full set.
        return checkedId;
    }

    public BZRadioButton getLastCheckedRadioButton() {
        // Returns null when no descendant has the id. Throws ClassCastException when the view with
        // that id is not a BZRadioButton.
        return (BZRadioButton) findViewById(checkedId);
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this list.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroupView.class.getName();
    }

    /**
     * Sets whether this RadioGroup list is in multiple choice mode.
     *
     * @param multipleChoice 设置true为多选，默认是false为单选 {@link #getCheckedRadioButtons()}
     */
    public void setMultipleChoice(boolean multipleChoice) {
        // This is read only in addView. Switching modes does not uncheck buttons that are already
        // checked.
        this.multipleChoice = multipleChoice;
    }

    /**
     * Interface definition for a callback to be invoked when the checked
     * radio button changed in this RadioGroup list.
     */
    public interface CheckedChangeListener {
        /**
         * Called when the checked radio button has changed.
         *
         * @param RadioGroupView   the RadioGroup list in which the radio
         *                       button was checked or unchecked
         * @param checkedId the unique identifier of the newly checked radio
         *                  button
         */
        void onCheckedChanged(RadioGroupView RadioGroupView, @IdRes int checkedId);
    }

    /**
     * Intercepts child add and remove to wire up radio buttons, then forwards every event to the
     * user's delegate.
     */
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        RadioGroupView RadioGroupView;
        private ViewGroup.OnHierarchyChangeListener delegate;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Events from nested groups are skipped. Only direct BZRadioButton children of this
            // group are wired.
            if (parent == RadioGroupView && child instanceof BZRadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // Checked state is tracked by id through findViewById, so every radio child
                    // needs one.
                    id = BZViewCompat.generateViewId();
                    child.setId(id);
                }
                // Calls setOnCheckedChangeWidgetListener, declared on CompoundButton with one
                // OnCheckedChangeListener parameter, on the child. The group's listener is passed
                // so the group hears the child's checked changes.
                Class<?> wrapper = CompoundButton.class;
                Class<?>[] classes = new Class[]{CompoundButton.OnCheckedChangeListener.class};
                Object[] values = new Object[]{RadioGroupView.widgetCheckedListener};
                BZHacker.invoke(child, wrapper, "setOnCheckedChangeWidgetListener", classes, values);
            }
            // The delegate gets every event, including non-radio children and other parents.
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioGroupView && child instanceof BZRadioButton) {
                Class<?> wrapper = CompoundButton.class;
                Class<?>[] classes = new Class[]{CompoundButton.OnCheckedChangeListener.class};
                // Mirrors the wiring in onChildViewAdded for the button being removed.
                BZHacker.invoke(child, wrapper, "setOnCheckedChangeWidgetListener", classes, null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
