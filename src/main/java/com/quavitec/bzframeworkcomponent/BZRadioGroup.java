package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.quavitec.bzframeworkfoundation.BZHacker;
import com.quavitec.bzframeworkfoundation.BZViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of BZRadioButtons with single or multiple choice, driven by a widget listener
 * installed on each child.
 */
public class BZRadioGroup extends BZFlowLayout {
    /**
     * Id of the last checked button; NO_ID when nothing is selected.
     */
    private int checkedId = View.NO_ID;
    /**
     * Id of the button last reported as unchecked; 0 means none.
     */
    private int lastUncheckedId;
    /**
     * Set while the group calls setChecked itself, so the resulting callbacks are ignored instead
     * of re-entering the handler.
     */
    private boolean updatingChecks = false;

    /**
     * Buttons are added when setCheckedId sees them checked and removed when it sees them
     * unchecked.
     */
    private List<BZRadioButton> checkedButtons = new ArrayList<>();
    /**
     * Count of checked reports per id; only the id of the latest report is kept.
     */
    private SparseIntArray checkCounts = new SparseIntArray();

    private boolean multipleChoice;
    private OnCheckedChangeListener onCheckedChangeListener;
    private ChildHierarchyListener hierarchyListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public BZRadioGroup(Context context) {
        this(context, null);
    }

    public BZRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BZRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BZRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta;

        // The android:checkedButton attribute sets the initial selection, applied in
        // onFinishInflate once children exist.
        ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checkedButton}, defStyleAttr, defStyleRes);
        int value = ta.getResourceId(0, View.NO_ID);
        if (value != View.NO_ID) {
            this.checkedId = value;
        }
        ta.recycle();

        ta = context.obtainStyledAttributes(attrs, R.styleable.BZRadioGroup, defStyleAttr, defStyleRes);
        this.multipleChoice = ta.getBoolean(R.styleable.BZRadioGroup_multipleChoice, false);
        ta.recycle();

        checkedChangeListener = new CheckedChangeHandler();
        hierarchyListener = new ChildHierarchyListener();
        // Installed once on the superclass; later calls to setOnHierarchyChangeListener only set
        // the delegate, so the group's listener stays in place.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != View.NO_ID) {
            updatingChecks = true;
            // Applied after inflation because findViewById needs the children to exist.
            setButtonChecked(checkedId, true);
            updatingChecks = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Calls setCheckedId after super.addView, so the button is a child and has an id when
     * setCheckedId looks it up.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        boolean addedChecked = false;
        if (child instanceof BZRadioButton) {
            final BZRadioButton button = (BZRadioButton) child;
            if (button.isChecked()) {
                updatingChecks = true;
                // In single choice, a pre-checked button unchecks the current one. -1 is the value
                // of View.NO_ID.
                if (!multipleChoice && checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                updatingChecks = false;
                addedChecked = true;
            }
        }

        super.addView(child, index, params);
        if (addedChecked) {
            setCheckedId(child.getId());
        }
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     * @see #getLastCheckedRadioButtonId()
     * @see #clearCheck()
     */
    public void check(@IdRes int id) {
        // don't even bother
        View current = findViewById(id);
        if (id != View.NO_ID && (id == checkedId)
                && current instanceof BZRadioButton && ((BZRadioButton) current).isChecked()) {
            return;
        }

        // Both setButtonChecked calls run with updatingChecks set, so the handler ignores them.
        if (checkedId != View.NO_ID) {
            updatingChecks = true;
            setButtonChecked(checkedId, false);
            updatingChecks = false;
            checkedButtons.remove(findViewById(checkedId));
        }

        if (id != View.NO_ID) {
            updatingChecks = true;
            setButtonChecked(id, true);
            updatingChecks = false;
        }

        setCheckedId(id);
    }

    private void setCheckedId(@IdRes int id) {
        checkedId = id;

        // For NO_ID or an id that isn't found, the list is left unchanged, but the listener is
        // still notified.
        BZRadioButton checkedRadioButton = (BZRadioButton) findViewById(id);
        if (null != checkedRadioButton) {
            if (checkedRadioButton.isChecked()) {
                if (!checkedButtons.contains(checkedRadioButton)) {
                    checkedButtons.add(checkedRadioButton);
                }
            } else {
                checkedButtons.remove(checkedRadioButton);
            }
        }

        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(BZRadioGroup.this, checkedId);
        }
    }

    /**
     * Ids that don't resolve to a BZRadioButton are ignored.
     */
    private void setButtonChecked(int id, boolean checked) {
        View child = findViewById(id);
        if (child != null && child instanceof BZRadioButton) {
            ((BZRadioButton) child).setChecked(checked);
        }
    }

    /**
     * <p>Returns the identifier of the last checked radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the last checked radio button in this group
     * @see #check(int)
     * @see #clearCheck()
     */
    @IdRes
    public int getLastCheckedRadioButtonId() {
        return checkedId;
    }

    public BZRadioButton getLastCheckedRadioButton() {
        return (BZRadioButton) findViewById(checkedId);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<BZRadioButton> getCheckedRadioButtons() {
        return this.checkedButtons;
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected and {@link #getLastCheckedRadioButtonId()} returns
     * -1.</p>
     *
     * @see #check(int)
     * @see #getLastCheckedRadioButtonId()
     */
    public void clearCheck() {
        // The group listener is not notified here.
        checkedId = View.NO_ID;
        checkedButtons.clear();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a BZRadioButton, or this cast throws.
            BZRadioButton button = (BZRadioButton) getChildAt(i);
            updatingChecks = true;
            setButtonChecked(button.getId(), false);
            updatingChecks = false;
        }
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return BZRadioGroup.class.getName();
    }

    /**
     * This set the radio group to be in multiple choice mode, that is,
     * radio group would allow more than 1 radio button checked.
     *
     * @param mode set multiple choice mode on if mode is true,
     *             set multiple choice mode off otherwise.
     */
    public void setMultipleChoice(boolean mode) {
        // Changing the mode doesn't uncheck any buttons already checked.
        this.multipleChoice = mode;
    }

    public boolean isMultipleChoice() {
        return this.multipleChoice;
    }

    // <editor-fold desc="Helper">

    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updatingChecks) {
                return;
            }

            BZRadioButton sub = (BZRadioButton)buttonView;
            // An unchecked report checks the button. Its id is remembered so that the next checked
            // report unchecks it.
            if (!isChecked) {
                lastUncheckedId = sub.getId();
            }

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                BZRadioButton button = (BZRadioButton)getChildAt(i);
                boolean eq = button.equals(sub);
                if (multipleChoice) {
                    if (eq) {
                        if (isChecked) {
                            // A checked report unchecks the button when its id is the one
                            // remembered or this is its second checked report in a row; otherwise
                            // the button stays checked.
                            int size = checkCounts.size();
                            for (int index = 0; index < size; index++) {
                                if (checkCounts.keyAt(index) != sub.getId()) {
                                    checkCounts.removeAt(index);
                                }
                            }
                            checkCounts.put((sub.getId()), checkCounts.get(sub.getId()) + 1);
                            if ((0 != lastUncheckedId && lastUncheckedId == sub.getId())
                                    || (2 == checkCounts.get(sub.getId()))) {
                                lastUncheckedId = 0;
                            } else {
                                lastUncheckedId = 0;
                                break;
                            }
                        }

                        updatingChecks = true;
                        setButtonChecked(button.getId(), !isChecked);
                        updatingChecks = false;
                        break;
                    }
                } else {
                    updatingChecks = true;
                    setButtonChecked(button.getId(), eq);
                    updatingChecks = false;
                    if (!eq) {
                        checkedButtons.remove(button);
                    }
                }
            }

            // Always runs, so the listener also receives the id of a button that was just
            // unchecked.
            int checkedId = sub.getId();
            setCheckedId(checkedId);
        }
    }

    private class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct BZRadioButton children are wired up.
            if (parent == BZRadioGroup.this && child instanceof BZRadioButton) {
                // generate an id if it's missing
                if (child.getId() == View.NO_ID) {
                    // Selection is tracked by id, so every button needs one.
                    child.setId(BZViewCompat.generateViewId());
                }

                // Sets the group handler as CompoundButton's internal widget listener, separate
                // from any listener the app sets on the button. It is cleared again on removal.
                BZHacker.invoke(child, CompoundButton.class, "setOnCheckedChangeWidgetListener", new Class<?>[]{CompoundButton.OnCheckedChangeListener.class}, new Object[]{checkedChangeListener});
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == BZRadioGroup.this && child instanceof BZRadioButton) {
                BZHacker.invoke(child, CompoundButton.class, "setOnCheckedChangeWidgetListener", new Class<?>[]{CompoundButton.OnCheckedChangeListener.class}, null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is {@link View#NO_ID}.</p>
         *
         * @param group the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        void onCheckedChanged(BZRadioGroup group, @IdRes int checkedId);
    }

    // </editor-fold>
}
