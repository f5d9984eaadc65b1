package com.taldario.common.fragment;

/**
 * Monitor visibility of the hosted host fragment and
 * deliver the callback to you.
 * There two steps to ensure to received the only one callback.
 * <ol>
 * <li>Check host Fragment resume status</li>
 * <li>Deliver and set flag of whether be visible to user</li>
 * </ol>
 */
public class ChildPageFragment extends BaseFragment
{
    private static final String TAG = "ChildPageFragment";
    private String name;

    /** whether the host fragment is in resume status. */
    private boolean fragmentResumed;
    /**
     * The value of the last onUserVisibleChange call. onStop and onResume use it to pair each hide
     * with a later show.
     */
    private boolean lastVisibleChange;
    /** whether an invisible change was delivered during onStop. */
    private boolean deliveredVisibleChangeDuringOnStopBefore;
    /** visible change to deliver on the next onResume, set in {@link #setUserVisibleHint(boolean)} */
    private boolean shouldDeliverVisibleCallback;

    /** number of {@link #onUserVisibleChange(boolean)} calls, used to check that subclasses call super. */
    private int onUserVisibleChangeCalledCount;

    @Override
    public void onResume() {
        super.onResume();
        fragmentResumed = true;
        // we will call onUserVisibleChange after onResume
        if (shouldDeliverVisibleCallback) {
            // Cleared first so a later resume does not repeat the callback.
            shouldDeliverVisibleCallback = false;
            callOnUserVisibleChange(true);
        } else if (deliveredVisibleChangeDuringOnStopBefore && !lastVisibleChange && getUserVisibleHint()){
            // we have called onUserVisibleChange(false) during onStop and now we call true again
            // to be consistent
            callOnUserVisibleChange(true);
            // Reset after the redelivery so further resumes do not send true again.
            deliveredVisibleChangeDuringOnStopBefore = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentResumed = false;
    }

    @Override
    public void onStop() {
        // deliver an invisible change when stopped while visible
        if (lastVisibleChange) {
            callOnUserVisibleChange(false);
            // Remembered so the next onResume sends the matching visible callback.
            deliveredVisibleChangeDuringOnStopBefore = true;
        }
        super.onStop();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When resumed, the change is delivered at once. When attached but not resumed, it is
        // queued, and a queued false sends nothing on resume. Without an activity, it is not
        // delivered.
        if (fragmentResumed) {
            callOnUserVisibleChange(isVisibleToUser);
        } else if (getActivity() != null) {
            // not resumed yet, deliver the change on the next onResume
            shouldDeliverVisibleCallback = isVisibleToUser;
        }
    }

    private void callOnUserVisibleChange(boolean isVisibleToUser) {
        int n = onUserVisibleChangeCalledCount;
        onUserVisibleChange(isVisibleToUser);
        if (++n != onUserVisibleChangeCalledCount) {
            // a subclass did not call super.onUserVisibleChange
        }
    }

    /**
     * This is only callback that would not be missed.
     * Please override this method to replace any functions that you want to do
     * when visibility of the host fragment changed.
     *
     * @param isVisibleToUser true if the fragment became visible to the user, otherwise false.
     */
    protected void onUserVisibleChange(boolean isVisibleToUser) {
        // Overrides must call super, or lastVisibleChange drifts from what was delivered and the
        // onStop/onResume pairing breaks.
        onUserVisibleChangeCalledCount++;
        lastVisibleChange = isVisibleToUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
