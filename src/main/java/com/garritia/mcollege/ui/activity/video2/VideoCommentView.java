/*
 * Callbacks the comment presenter uses to fetch pages and delete comments.
 */
package com.garritia.mcollege.ui.activity.video2;

public interface VideoCommentView {
    void loadComments(int sortType, int page, long pageTime);

    void deleteComment(int commentId);
}
