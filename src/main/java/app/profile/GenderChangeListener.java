/*
 * Records the gender chosen in the profile update form's radio group after the usual session
 * check. It writes a label into the fragment's imagePath field, which SubmitClickListener later
 * turns into a one-letter code.
 */
package app.profile;

import android.widget.RadioGroup;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class GenderChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ProfileUpdateFragment fragment;

    GenderChangeListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup rg, int checkedId) {
        // When the session is stale, the radio button still appears checked, but imagePath keeps
        // its old value.
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            ProfileUpdateFragment profileUpdateFragment;
            String imagePath;
            switch (checkedId) {
                case R.id.radioFemale:
                    profileUpdateFragment = this.fragment;
                    imagePath = "Female";
                    break;
                case R.id.radioMale:
                    profileUpdateFragment = this.fragment;
                    imagePath = "Male";
                    break;
                // Any other checked id, including -1 when the group is cleared, returns without
                // touching imagePath.
                default:
                    return;
            }
            profileUpdateFragment.imagePath = imagePath;
        }
    }

}
