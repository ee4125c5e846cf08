/*
 * Asks the user to pick downlink or uplink and reports the pick, together with the parent ID from
 * its param, to a listener. newInstance parcels the param into the arguments and keeps the
 * listener in a field. onCreateView reads the param back and wires the two buttons. onClick maps
 * the clicked button to a LinkType, calls select for a real choice and then closes the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class LinkTypeDialogFragment extends DialogFragment implements View.OnClickListener {
    public LinkTypeParam mParam;
    public LinkTypeActionListener mActListener;

    /**
     * LINK_TYPE_NONE marks "no choice"; onClick never passes it to the listener.
     */
    public enum LinkType {
        LINK_TYPE_NONE(0),
        LINK_TYPE_DL(1),
        LINK_TYPE_UL(2);
        private final int type;

        LinkType(int type) {
            this.type = type;
        }
    }

    /**
     * Only mParentID crosses the parcel, so writeToParcel and createFromParcel must keep the same
     * fields in the same order.
     */
    public static class LinkTypeParam extends DialogParameter implements Parcelable {

        public int mParentID;

        public LinkTypeParam() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int arg1) {
            out.writeInt(mParentID);
        }

        public static final Parcelable.Creator<LinkTypeParam> CREATOR = new Parcelable.Creator<LinkTypeParam>() {
            public LinkTypeParam createFromParcel(Parcel in) {
                LinkTypeParam param = new LinkTypeParam();

                param.mParentID = in.readInt();

                return param;
            }

            public LinkTypeParam[] newArray(int size) {
                return new LinkTypeParam[size];
            }
        };
    }

    public interface LinkTypeActionListener extends IDialogActionListener {
        void select(int parentID, LinkType linkType);

        void closeDlg();
    }

    public static LinkTypeDialogFragment newInstance(LinkTypeParam param, LinkTypeActionListener listener) {
        LinkTypeDialogFragment mFrag = new LinkTypeDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActListener = listener;

        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The param is read back from the arguments and not taken from newInstance's object, so
        // mParentID comes through the parcel.
        mParam = (LinkTypeParam) getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_link_type, container);

        TextView mTitle = (TextView) mDialog.findViewById(R.id.link_type_title);
        mTitle.setText(getActivity().getResources().getString(R.string.link_type));

        Button mButtonDL = (Button) mDialog.findViewById(R.id.link_type_dl);
        mButtonDL.setOnClickListener(this);

        Button mButtonUL = (Button) mDialog.findViewById(R.id.link_type_ul);
        mButtonUL.setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Any view other than the DL and UL buttons leaves NONE, so the dialog closes without
        // calling select.
        LinkType type = LinkType.LINK_TYPE_NONE;

        if (id == R.id.link_type_dl) {
            type = LinkType.LINK_TYPE_DL;
        } else if (id == R.id.link_type_ul) {
            type = LinkType.LINK_TYPE_UL;
        }

        // Needs both a listener and a real link type; a missing listener still lets the dialog
        // close.
        if (mActListener != null && type != LinkType.LINK_TYPE_NONE) {
            mActListener.select(mParam.mParentID, type);
        }

        getDialog().dismiss();
    }
}
