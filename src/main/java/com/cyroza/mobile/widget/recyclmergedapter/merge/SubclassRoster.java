/*
 * Pairs one child RecyclerView adapter with its slot index in the owning list and a flag for
 * whether it is currently shown.
 */
package com.cyroza.mobile.widget.recyclmergedapter.merge;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: SubclassRoster 对单个子adapter的封装。
 */
public class SubclassRoster {

    RecyclerView.Adapter adapter;

    /**
     * 是否启用该Piece，具备显示条件
     */
    boolean isActive = true;

    /**
     * 该Piece在父类中的位置
     */

    int position = -1;

    public SubclassRoster(RecyclerView.Adapter adapter, int position, boolean isActive) {
        this.adapter = adapter;
        this.isActive = isActive;
        this.position = position;
    }

    /**
     * 获取该Piece在父类中的位置，位置未设置时抛出异常。
     *
     * @return
     */
    public int getPosition() {
        // -1 means no index was ever assigned. SubclassRosterPiece.add sets it to the insertion
        // index.
        if (position == -1){
            throw new IllegalStateException("该Piece在父类中的位置异常，是否是手动创建的PieceState对象?");
        }
        return position;
    }
}
