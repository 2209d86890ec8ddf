package com.lorretro.flachwitze;

import com.lorretro.flachwitze.api.db.ApiDatabase;
import com.lorretro.flachwitze.api.db.PostDao;
import com.lorretro.flachwitze.api.db.pojo.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiDatabaseTest {

    /** Room refuses queries on the main thread, which runs the tests. */
    private static <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static Post post(String id, String createdAt, String sortBy) {
        return new Post(0, id, "u1", "anna", "Text " + id, createdAt, 2, 5, 1, sortBy);
    }

    @Test
    public void storesAndReturnsCreationPostsNewestFirst() throws Exception {
        PostDao dao = ApiDatabase.getInstance(RuntimeEnvironment.getApplication()).postDao();

        Post[] creation = inBackground(() -> {
            dao.deleteAll();
            dao.insertPosts(new Post[]{post("1", "2026-12-01 10:00:00", "creation"),
                    post("2", "2026-12-03 09:00:00", "creation"), post("3", "2026-12-02 08:00:00", "likes")});
            return dao.getCreationPosts();
        });

        assertEquals(2, creation.length);
        assertEquals("2", creation[0].getId());
        assertEquals("1", creation[1].getId());
        assertEquals("anna", creation[1].getUserUsername());
        assertEquals(5, creation[1].getLikes());
        assertEquals(1, creation[1].getLiked());

        Post[] afterDelete = inBackground(() -> {
            dao.deleteCreationPosts();
            return dao.getCreationPosts();
        });
        assertEquals(0, afterDelete.length);
    }
}
