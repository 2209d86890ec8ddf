/*
 * Declares the cached-post operations that PostDaoImpl runs against the posts table.
 */
package com.lorretro.flachwitze.api.db;

import com.lorretro.flachwitze.api.db.pojo.Post;

public interface PostDao {

    void insertPosts(Post[] posts);

    void deleteAll();

    Post[] getCreationPosts();

    void deleteCreationPosts();

}
