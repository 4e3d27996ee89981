/*
 * Callbacks for a tap or long press on one MultiTypeAsyncAdapter item.
 */
package unnamed;

import com.quavafen.base.base.adapter.MultiTypeAsyncAdapter;

public interface ItemClickListener {
    void onClickItem(MultiTypeAsyncAdapter.IItem item);
    boolean onLongClickItem(MultiTypeAsyncAdapter.IItem item);
}
