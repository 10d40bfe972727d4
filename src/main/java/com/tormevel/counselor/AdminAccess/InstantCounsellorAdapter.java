/*
 * Adapts a list of InstantCounselor objects for a RecyclerView, showing each counsellor's avatar
 * (loaded with Glide), full name and a comma-joined list of expert levels. Tapping a row passes
 * that counsellor to the InstantCounsellorListener given by the host. The host can swap the whole
 * list through updateList, which rebinds every row, or read it back through getCounsellorList.
 */
package com.tormevel.counselor.AdminAccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.counselor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InstantCounsellorAdapter extends RecyclerView.Adapter<InstantCounsellorAdapter.ViewHolder> {

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private ArrayList<InstantCounselor> counsellors;
    private Context mContext;
    InstantCounsellorListener instantCounsellorListener;

    /**
     * Returns the adapter's own list reference, so changes made through it skip the adapter
     * notifications until one is sent.
     */
    public ArrayList<InstantCounselor> getCounsellorList() {
        return counsellors;
    }

    public InstantCounsellorAdapter(ArrayList<InstantCounselor> counsellors, Context mContext, InstantCounsellorListener instantCounsellorListener) {
        this.counsellors = counsellors;
        this.mContext = mContext;
        this.instantCounsellorListener = instantCounsellorListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_instant_counsellor, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the given list by reference and redraws all rows, so item animations are not run.
     */
    public void updateList(ArrayList<InstantCounselor> counsellor) {
        this.counsellors = counsellor;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        InstantCounselor currentCounsellor = counsellors.get(position);

        Glide.with(mContext)
                .load(currentCounsellor.getProfilePic())
                .into(holder.mProfilePic);

        holder.mNameView.setText(currentCounsellor.getFirstName() + " " + currentCounsellor.getLastName());

        // The cast requires the stored list to be an ArrayList, which is what the parcel
        // constructor builds.
        ArrayList<InstantCounselor.StudentEducationLevel> list = (ArrayList<InstantCounselor.StudentEducationLevel>) currentCounsellor.getStudentEducationLevel();

        // recycled holders still carry the previous item's levels
        holder.mExpertLevel.setText("");
        // The separator goes before every item after the first, even a blank one: levels "A", ""
        // and "B" show as "A, , B".
        for (int i = 0; i < list.size(); i++) {
            InstantCounselor.StudentEducationLevel item = list.get(i);
            if (i != 0) {
                holder.mExpertLevel.append(", ");
            }
            if (item.getExpertLevel() != null && !item.getExpertLevel().trim().equals(""))
                holder.mExpertLevel.append(item.getExpertLevel());
        }

        // The listener is replaced on every bind, so a recycled holder reports the item it
        // currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instantCounsellorListener.onCounsellorClick(currentCounsellor);
            }
        });

    }

    @Override
    public int getItemCount() {
        return counsellors == null ? 0 : counsellors.size();
    }


    public interface InstantCounsellorListener {
        void onCounsellorClick(InstantCounselor counsellor);
    }

    /**
     * Looks up the row's child views once per holder so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mNameView;
        private final TextView mExpertLevel;
        private final CircleImageView mProfilePic;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = view.findViewById(R.id.tv_name);
            mExpertLevel = view.findViewById(R.id.tv_expert);
            mProfilePic = view.findViewById(R.id.iv_avatar);
        }

    }
}
