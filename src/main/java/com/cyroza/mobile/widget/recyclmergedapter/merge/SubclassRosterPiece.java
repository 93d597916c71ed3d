/*
 * Keeps child adapters in insertion order, each wrapped with its index and active flag, and serves
 * the active ones as a cached list. Every add and every successful setActive clears that cache.
 * The next getPieces call refills it from the wrappers in insertion order.
 */
package com.cyroza.mobile.widget.recyclmergedapter.merge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * SubclassRosterPiece，子Adapter局部类
 */
public class SubclassRosterPiece {

    private ArrayList<SubclassRoster> pieces = new ArrayList<>();

    /**
     * 生成所有有效Piece的缓存快照
     */
    private ArrayList<RecyclerView.Adapter> actives = new ArrayList<>();

    void add(RecyclerView.Adapter adapter) {
        add(adapter, true);
    }


    void add(RecyclerView.Adapter adapter, boolean isActive) {
        int size = pieces.size();
        // The index equals the list size before insertion, so positions run 0, 1, 2 in the order
        // adapters are added.
        this.pieces.add(size, new SubclassRoster(adapter, size, isActive));
        actives.clear();
    }

    void setActive(RecyclerView.Adapter p, boolean active) {
        // Matching is by reference, and only the first matching wrapper changes. With no match,
        // nothing changes and the cache is kept.
        for (SubclassRoster s : pieces) {
            if (s.adapter == p) {
                s.isActive = active;
                actives.clear();
                break;
            }
        }

    }

    /**
     * 供SackViewsAdapter使用，
     *
     * @param v
     * @param active
     */
    void setActive(View v, boolean active) {
        for (SubclassRoster s : pieces) {
            // Only SackViewsAdapter entries are checked. The first one that reports holding the
            // view is toggled.
            if (s.adapter instanceof SackViewsAdapter && ((SackViewsAdapter) s.adapter).hasView(v)) {
                s.isActive = active;
                actives.clear();
                break;
            }
        }
    }

    /**
     * 获取所有有效的Piece
     *
     * @return
     */
    public List<RecyclerView.Adapter> getPieces() {
        // An empty cache triggers a rebuild. When no entry is active, it is rebuilt on every call
        // and stays empty.
        if (actives.size() == 0) {
            for (SubclassRoster p : pieces) {
                if (p.isActive) {
                    actives.add(p.adapter);
                }
            }
        }
        // The cache field itself is returned, so a caller holding it sees it emptied by later adds
        // or activation changes.
        return actives;
    }

    /**
     * 获取全部piece,可以通过isActive获取
     *
     * @return
     */
    public List<SubclassRoster> getRawPieces() {
        return pieces;
    }
}
