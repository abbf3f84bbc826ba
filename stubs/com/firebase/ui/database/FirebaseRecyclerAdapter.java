// Stand-in for FirebaseUI's database list adapter: a RecyclerView adapter over the children of a
// query of the in-process database stand-in, kept in the query's order as they are added, changed
// and removed.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final Query query;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    /**
     * FirebaseUI's adapter listens to child events one child at a time, whereas this stub listens
     * to whole values, so every change delivers all the children again.
     */
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            update(snapshot.getChildren());
        }

        @Override
        public void onCancelled(DatabaseError error) {
            Log.w("FirebaseRecyclerAdapter", error.getMessage());
        }
    };

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass,
                                   Query query) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.query = query;
        query.addValueEventListener(listener);
    }

    /** Stops listening to the query. */
    public void cleanup() {
        query.removeEventListener(listener);
    }

    private String key(int position) {
        return snapshots.get(position).getRef().getKey();
    }

    /** Removes, inserts and changes rows one at a time, telling the list of each. */
    private void update(Iterable<DataSnapshot> children) {
        List<DataSnapshot> fresh = new ArrayList<>();
        List<String> freshKeys = new ArrayList<>();
        for (DataSnapshot child : children) {
            fresh.add(child);
            freshKeys.add(child.getRef().getKey());
        }
        List<String> keptKeys = new ArrayList<>();
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (freshKeys.contains(key(i))) {
                keptKeys.add(0, key(i));
            } else {
                snapshots.remove(i);
                notifyItemRemoved(i);
            }
        }
        List<String> keptInFresh = new ArrayList<>(freshKeys);
        keptInFresh.retainAll(keptKeys);
        // FirebaseUI's adapter reports each moved row with notifyItemMoved, whereas this stub
        // answers any change of order with one notifyDataSetChanged.
        if (!keptInFresh.equals(keptKeys)) {
            // Rows changed places (a new order value): the whole list is told at once.
            snapshots.clear();
            snapshots.addAll(fresh);
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < fresh.size(); i++) {
            if (i < snapshots.size() && key(i).equals(freshKeys.get(i))) {
                boolean changed = !Objects.equals(snapshots.get(i).getValue(), fresh.get(i).getValue());
                snapshots.set(i, fresh.get(i));
                if (changed)
                    notifyItemChanged(i);
            } else {
                snapshots.add(i, fresh.get(i));
                notifyItemInserted(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(modelClass);
    }

    public DatabaseReference getRef(int position) {
        return snapshots.get(position).getRef();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
