// Stand-in for the support library's RecyclerView: a framework ListView that shows an Adapter's
// rows one below the other. A row is bound once and kept until the adapter reports a change;
// changes may be reported from any thread and are applied on the UI thread.
package android.support.v7.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored: the ListView always lays rows out vertically, unlike the library, where the layout
     * manager places them.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            private final SparseArray<ViewHolder> bound = new SparseArray<>();

            {
                adapter.changed = new Runnable() {
                    @Override
                    public void run() {
                        bound.clear();
                        notifyDataSetChanged();
                    }
                };
            }

            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = bound.get(position);
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(parent, 0);
                    holder.position = position;
                    adapter.onBindViewHolder(holder, position);
                    bound.put(position, holder);
                }
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        Runnable changed;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (changed != null) {
                MAIN.post(changed);
            }
        }

        /**
         * Rebinds every row, unlike the library, which reports only the removed item and shifts
         * the positions after it.
         */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
