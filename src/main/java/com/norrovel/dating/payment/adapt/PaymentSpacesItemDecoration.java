package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space between the plans of the payment list (8dp under each but the last). */
public class PaymentSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public PaymentSpacesItemDecoration(Context context) {
        // 8dp in pixels. The cast drops fractions: density 2.625 gives 21 px.
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the last item gets no bottom space. A view with no adapter position gets -1 back
        // here, which is below the limit, so it gets the space.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
