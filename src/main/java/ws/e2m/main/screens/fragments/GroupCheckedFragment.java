/*
 * Lists the current event's attendee groups in a RecyclerView and turns the groups marked checked
 * into one comma-separated list of attendee IDs. getData reads each group and its members from the
 * database into Department rows, where UserIDs holds the members other than the current user, and
 * keeps the same objects in deptData. The adapter, the search filter and getUsersList all work on
 * those shared objects, so isChecked set on a row is what getUsersList reads. updateData runs once
 * during onCreateView and must run before searching or collecting IDs gives results.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import ws.e2m.main.R;
import ws.e2m.main.adapters.DepartmentCheckedAdapter;
import ws.e2m.main.models.Department;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.screens.MainHome_Activity;

public class GroupCheckedFragment extends Fragment {
    MainHome_Activity activity;
    private RecyclerView rvGroup;
    private EditText edtxt_search;
    private LinearLayout ll_filter;
    private DepartmentCheckedAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Unfiltered list of the loaded groups; the search filter and getUsersList read from it, not
     * from the adapter's current subset.
     */
    ArrayList<Department> deptData = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) getActivity()).adjustFontScale(((MainHome_Activity) getActivity()).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.selection_group, container, false);

        activity = (MainHome_Activity) getActivity();
        rvGroup = (RecyclerView) view.findViewById(R.id.rvGroup);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        // The filter bar is always hidden here; only the search box narrows the list.
        ll_filter.setVisibility(View.GONE);

        deptData = new ArrayList<Department>();

        rvGroup.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvGroup.setLayoutManager(mLayoutManager);
        updateData();

        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                computeSearch(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * With no current event, returns an empty list and empties deptData.
     */
    ArrayList<Department> getData() {
        ArrayList<Department> mData = null;
        ArrayList<GroupedAttendee> mSelectedGroupedAttendee;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            ArrayList<GroupAttendee> mGroupAttendee = activity.databaseHandler.getAllGroupAttendeData(activity.util.currentevents.eventID);
            if (mGroupAttendee != null) {
                mData = new ArrayList<Department>(mGroupAttendee.size());
                for (GroupAttendee mObj : mGroupAttendee) {
                    String userIDs = "";
                    Department mDept = new Department();
                    mDept.DepartmentID = mObj.groupID;
                    mDept.EventID = mObj.eventID;
                    mDept.DepartmentName = mObj.groupName;
                    mSelectedGroupedAttendee = activity.databaseHandler.getAllOfflineGroupedAttendee(mObj.eventID, mObj.groupID);
                    if (mSelectedGroupedAttendee != null && !mSelectedGroupedAttendee.isEmpty()) {
                        StringBuffer strBuffer = null;
                        // Comma-separated IDs of the group's members, leaving out the current user
                        for (GroupedAttendee attendeeObj : mSelectedGroupedAttendee) {
                            // The current user is left out of each group's IDs. For example,
                            // members A, U and B with current user U give "A,B"; a group holding
                            // only U gives "".
                            if (attendeeObj.attendeeID.equalsIgnoreCase(activity.util.user.userID))
                                continue;
                            if (strBuffer != null) {
                                strBuffer.append(",");
                                strBuffer.append(attendeeObj.attendeeID);
                            } else {
                                strBuffer = new StringBuffer();
                                strBuffer.append(attendeeObj.attendeeID);
                            }
                        }
                        userIDs = strBuffer != null ? strBuffer.toString() : "";
                    }
                    mDept.UserIDs = userIDs;
                    mData.add(mDept);
                }
            }
            activity.databaseHandler.close();
        }
        if (mData == null)
            mData = new ArrayList<Department>();
        // deptData is refilled in place, so its reference stays the same.
        deptData.clear();
        deptData.addAll(mData);
        return mData;
    }

    public void updateData() {
        mAdapter = new DepartmentCheckedAdapter(getData(), activity, this);
        rvGroup.setAdapter(mAdapter);
    }

    /**
     * Matches are case-insensitive substrings of the group name. An empty query hands the adapter
     * the deptData instance itself rather than a copy.
     */
    void computeSearch(String text) {
        ArrayList<Department> resultData = new ArrayList<Department>();
        text = text.toLowerCase();
        if (text.length() > 0) {
            if (deptData != null) {
                for (Department obj : deptData) {
                    if (obj.DepartmentName.toLowerCase().indexOf(text) > -1) {
                        resultData.add(obj);
                    }
                }
            }
        } else
            resultData = deptData;
        if (mAdapter != null)
            mAdapter.resetData(resultData);
    }

    /**
     * Merges the member IDs of every checked group into a LinkedHashSet, which drops duplicates
     * across groups and keeps first-seen order. The current user is appended once if any ID was
     * found. For example, checked groups "A,B" and "B,C" with user U give "A,B,C,U". Returns null,
     * not an empty string, when no checked group has members. Split parts are not trimmed, so " B"
     * and "B" count as different IDs.
     */
    public String getUsersList() {
        LinkedHashSet<String> listString = new LinkedHashSet<>();
        if (deptData != null && !deptData.isEmpty()) {
            for (Department obj : deptData) {
                if (obj.isChecked && !obj.UserIDs.trim().isEmpty()) {
                    listString.addAll(new ArrayList<>(Arrays.asList(obj.UserIDs.trim().split(","))));
                }
            }
            if (listString.size() > 0)
                listString.add(activity.util.user.userID);
        }
        if (!listString.isEmpty()) {
            StringBuilder strArr = new StringBuilder();
            for (String id : listString) {
                strArr.append(id);
                strArr.append(",");
            }
            // Drops the trailing comma left by the loop.
            return strArr.length() > 0 ? strArr.substring(0, strArr.length() - 1) : "";
        } else {
            return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager so a re-attached fragment starts with a fresh one
        try {
            // If the field is missing or cannot be accessed, detaching throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
