/*
 * Lets each listener override only the events it needs: GroupManager calls onItemAdded,
 * onItemChanged, onItemRemoved and onItemsChanged, and TeacherGroupView answers only the first
 * two.
 */
package com.zero.xbzx.module.im.core;

import java.util.List;

/**
 * Hears what the IM store does with the items of a list: sessions (AoGroup) in the question list,
 * messages in an open chat. Every method does nothing unless overridden.
 */
public interface GroupMessageCallback<T> {
    default void onLoadEmpty() {
    }

    default void onLoadSuccess(List<T> models) {
    }

    /**
     * GroupManager picks this over onItemChanged when no stored row had the groupId.
     */
    default void onItemAdded(T item) {
    }

    default void onItemChanged(T item) {
    }

    default void onItemRemoved(T item) {
    }

    default void onItemsReceived(List<T> models) {
    }

    /**
     * GroupManager sends the whole stored batch here in one call per listener.
     */
    default void onItemsChanged(List<T> models) {
    }

    default void onReset() {
    }

    default void onSyncStarted() {
    }

    default void onDataChanged(List<T> data) {
    }

    default void onListUpdated(List<T> data) {
    }

    default void onMessagesLoaded(List<T> data) {
    }

    default void onMessagesAdded(List<T> data) {
    }

    default void onMessagesReceived(List<T> data) {
    }

    default void onMessagesSynced(List<T> data) {
    }

    default void onMessageReceived(T message) {
    }

    default void onMessageUpdated(T message) {
    }

    default void onMessageRemoved(T message) {
    }

    default void onMessageDeleted(T message) {
    }
}
