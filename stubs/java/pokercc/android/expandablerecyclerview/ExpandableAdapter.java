// Stand-in for pokercc ExpandableRecyclerView: an adapter of groups whose children show while the group is expanded.
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) { super(itemView); }
    }

    private static final long ANIM_DURATION = 300;
    private final Set<Integer> expanded = new HashSet<>();
    private RecyclerView recyclerView;

    /** Group count. */
    public abstract int getGroupCount();

    /** Child count of a group. */
    public abstract int getChildCount(int groupPosition);

    /** View type of a group row. */
    public abstract int getGroupItemViewType(int groupPosition);

    /** View type of a child row. */
    public abstract int getChildItemViewType(int groupPosition, int childPosition);

    /** Whether a view type is a group row's. */
    public abstract boolean isGroup(int viewType);

    /** Creates a group row holder. */
    public abstract VH onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    /** Creates a child row holder. */
    public abstract VH onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType);

    /** Binds a child row. */
    public abstract void onBindChildViewHolder(@NonNull VH holder, int groupPosition, int childPosition, @NonNull List<Object> payloads);

    /** Binds a group row. */
    public abstract void onBindGroupViewHolder(@NonNull VH holder, int groupPosition, boolean isExpand, @NonNull List<Object> payloads);

    /** Called on a shown group row when its group expands or collapses. */
    public void onGroupViewHolderExpandChange(@NonNull VH holder, int groupPosition, long animDuration, boolean expand) { }

    /** Whether a group is expanded. */
    public boolean isExpand(int groupPosition) { return expanded.contains(groupPosition); }

    /** Whether expanding and collapsing animate (the list has an item animator). */
    public boolean g() { return recyclerView != null && recyclerView.getItemAnimator() != null; }

    /** Expands a group. */
    public void expandGroup(int groupPosition, boolean anim) {
        if (expanded.add(groupPosition)) changed(groupPosition, true, anim);
    }

    /** Collapses a group. */
    public void collapseGroup(int groupPosition, boolean anim) {
        if (expanded.remove(groupPosition)) changed(groupPosition, false, anim);
    }

    @SuppressWarnings("unchecked")
    private void changed(int group, boolean expand, boolean anim) {
        int position = adapterPosition(group);
        if (expand) notifyItemRangeInserted(position + 1, getChildCount(group));
        else notifyItemRangeRemoved(position + 1, getChildCount(group));
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) onGroupViewHolderExpandChange((VH) holder, group, anim ? ANIM_DURATION : 0, expand);
    }

    private int adapterPosition(int group) {
        int position = 0;
        for (int g = 0; g < group; g++) position += 1 + (isExpand(g) ? getChildCount(g) : 0);
        return position;
    }

    /** {group, child} of an adapter position; child is -1 for a group row. */
    private int[] locate(int position) {
        for (int g = 0, start = 0; g < getGroupCount(); g++) {
            if (position == start) return new int[]{g, -1};
            int children = isExpand(g) ? getChildCount(g) : 0;
            if (position <= start + children) return new int[]{g, position - start - 1};
            start += 1 + children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() { return adapterPosition(getGroupCount()); }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getGroupItemViewType(at[0]) : getChildItemViewType(at[0], at[1]);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return isGroup(viewType) ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType); }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) { onBindViewHolder(holder, position, Collections.emptyList()); }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] at = locate(position);
        if (at[1] < 0) onBindGroupViewHolder(holder, at[0], isExpand(at[0]), payloads);
        else onBindChildViewHolder(holder, at[0], at[1], payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) { this.recyclerView = recyclerView; }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) { this.recyclerView = null; }
}
