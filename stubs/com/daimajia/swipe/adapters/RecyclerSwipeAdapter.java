/*
 * Stand-in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (AndroidSwipeLayout, not served
 * by Maven Central): a RecyclerView adapter whose rows hold a SwipeLayout. Its item manager
 * (mItemManger, the library's spelling) keeps which positions are open across recycled views and,
 * in Mode.Single, closes the other rows when one opens.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the library's RecyclerSwipeAdapter, which also offers openItem, closeItem, isOpen,
 * getOpenItems and getMode, this stub exposes only setMode and, through mItemManger, bindView,
 * closeAllItems and removeShownLayouts.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    /** Open positions and the SwipeLayouts on screen. */
    public class ItemManager {

        private Attributes.Mode mode = Attributes.Mode.Multiple;
        private final Set<Integer> openPositions = new HashSet<>();
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        public void bindView(View view, int position) {
            SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) {
                return;
            }
            Tracker tracker = (Tracker) layout.getTag(getSwipeLayoutResourceId(position));
            if (tracker == null) {
                tracker = new Tracker(layout);
                layout.addSwipeListener(tracker);
                layout.setTag(getSwipeLayoutResourceId(position), tracker);
            }
            tracker.position = position;
            shownLayouts.add(layout);
            tracker.binding = true;
            if (openPositions.contains(position)) {
                layout.open();
            } else {
                layout.close();
            }
            tracker.binding = false;
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shownLayouts.remove(layout);
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
                layout.close();
            }
        }

        private class Tracker extends SimpleSwipeListener {
            final SwipeLayout layout;
            int position;
            boolean binding;

            Tracker(SwipeLayout layout) {
                this.layout = layout;
            }

            @Override
            public void onOpen(SwipeLayout l) {
                if (binding) {
                    return;
                }
                if (mode == Attributes.Mode.Single) {
                    openPositions.clear();
                    List<SwipeLayout> others = new ArrayList<>(shownLayouts);
                    others.remove(layout);
                    for (SwipeLayout other : others) {
                        other.close();
                    }
                }
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout l) {
                if (!binding) {
                    openPositions.remove(position);
                }
            }
        }
    }
}
