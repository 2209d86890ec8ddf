/*
 * Checks the post table through its DAO on the database from ApiDatabase.getInstance, with every
 * DAO call run through TestApp.inBackground.
 */
package com.lorretro.flachwitze;

import com.lorretro.flachwitze.api.db.ApiDatabase;
import com.lorretro.flachwitze.api.db.PostDao;
import com.lorretro.flachwitze.api.db.pojo.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiDatabaseTest {

    private static Post post(String id, String createdAt, String sortBy) {
        // Only the id, creation time and sort key vary between posts; getLikes and getLiked read
        // back 5 and 1 from this constructor.
        return new Post(0, id, "u1", "anna", "Text " + id, createdAt, 2, 5, 1, sortBy);
    }

    @Test
    public void storesAndReturnsCreationPostsNewestFirst() throws Exception {
        PostDao dao = ApiDatabase.getInstance(RuntimeEnvironment.getApplication()).postDao();

        Post[] creation = TestApp.inBackground(() -> {
            // The table is emptied first so that only the three rows inserted below are counted.
            dao.deleteAll();
            dao.insertPosts(new Post[]{post("1", "2026-12-01 10:00:00", "creation"),
                    post("2", "2026-12-03 09:00:00", "creation"), post("3", "2026-12-02 08:00:00", "likes")});
            return dao.getCreationPosts();
        });

        // Post 3 is sorted by likes and left out; post 2 has the later creation time, so it comes
        // before post 1.
        assertEquals(2, creation.length);
        assertEquals("2", creation[0].getId());
        assertEquals("1", creation[1].getId());
        assertEquals("anna", creation[1].getUserUsername());
        assertEquals(5, creation[1].getLikes());
        assertEquals(1, creation[1].getLiked());

        Post[] afterDelete = TestApp.inBackground(() -> {
            dao.deleteCreationPosts();
            return dao.getCreationPosts();
        });
        assertEquals(0, afterDelete.length);
    }
}
