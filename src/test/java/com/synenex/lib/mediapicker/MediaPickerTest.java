package com.synenex.lib.mediapicker;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.app.raindrop.problemsolving.TestEnv;
import com.synenex.lib.mediapicker.audiopicker.FTMediaPickerAudioActivity;
import com.synenex.lib.mediapicker.bean.FTMediaPickerFolder;
import com.synenex.lib.mediapicker.imagepicker.FTMediaPickerImageActivity;
import com.synenex.lib.mediapicker.videopicker.FTMediaPickerVideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The three pickers, each started by its action as a caller app would, over a stand-in media
 * provider and (where asked) a stand-in capture app.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    private static final String IMAGE = "com.synenex.mediapicker.image";
    private static final String VIDEO = "com.synenex.mediapicker.video";
    private static final String AUDIO = "com.synenex.mediapicker.audio";

    private Application app;
    private FakeMediaStore media;
    private File storage;
    private ActivityController<? extends Activity> controller; // of the last start()

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = FakeMediaStore.install();
        storage = new File(app.getFilesDir(), "sdcard");
    }

    @Test
    public void singleModePicksTheTappedFileNewestFirst() throws Exception {
        media.add(new File(storage, "DCIM"), "old.jpg", MEDIA_TYPE_IMAGE, 100);
        File newImage = media.add(new File(storage, "DCIM"), "new.jpg", MEDIA_TYPE_IMAGE, 200);
        media.add(new File(storage, "Movies"), "old.mp4", MEDIA_TYPE_VIDEO, 100);
        File newVideo = media.add(new File(storage, "Movies"), "new.mp4", MEDIA_TYPE_VIDEO, 200);
        File gone = media.add(new File(storage, "Music"), "gone.mp3", MEDIA_TYPE_AUDIO, 300);
        File song = media.add(new File(storage, "Music"), "song.mp3", MEDIA_TYPE_AUDIO, 100);
        gone.delete();

        // Gallery only: no camera tile, the newest image first.
        Activity images = start(IMAGE, "FT_image_picker_type", "cit_open_only_gallery");
        tap(awaitGrid(images, 2), 0);
        assertPicked(images, newImage);

        // Camera and gallery: the camera tile comes first.
        Activity videos = start(VIDEO);
        tap(awaitGrid(videos, 3), 1);
        assertPicked(videos, newVideo);

        // Audio opens on its folders ("All" first); an indexed file that is gone is not listed.
        Activity audio = start(AUDIO, "FT_audio_picker_type", "FT_open_only_media");
        tap(awaitGrid(audio, 2), 0);
        tap(awaitGrid(audio, 1), 0);
        assertPicked(audio, song);
    }

    @Test
    public void multiModeSelectsUpToTheLimitAndShowsTheCount() throws Exception {
        File a = media.add(new File(storage, "DCIM"), "a.jpg", MEDIA_TYPE_IMAGE, 300);
        File b = media.add(new File(storage, "DCIM"), "b.jpg", MEDIA_TYPE_IMAGE, 200);
        File c = media.add(new File(storage, "DCIM"), "c.jpg", MEDIA_TYPE_IMAGE, 100);

        Activity images = start(IMAGE, "FT_images_selection_size", 2);
        GridView grid = awaitGrid(images, 4);
        Button done = images.findViewById(R.id.commit);
        assertFalse(done.isEnabled());
        tap(grid, 1);
        tap(grid, 2);
        tap(grid, 3); // over the limit: refused
        assertEquals("Done(2/2)", done.getText().toString());
        tap(grid, 1); // unselect a
        assertEquals("Done(1/2)", done.getText().toString());
        tap(grid, 3);
        assertEquals("Done(2/2)", done.getText().toString());
        done.performClick();
        assertPicked(images, b, c);

        // Video: a preselected file, then one shot from the grid's camera tile joins the selection.
        File clip = media.add(new File(storage, "Movies"), "clip.mp4", MEDIA_TYPE_VIDEO, 100);
        installCaptureApp(MediaStore.ACTION_VIDEO_CAPTURE);
        Activity videos = start(VIDEO, "FT_video_selection_size", 3, "cit_default_list", new ArrayList<>(Arrays.asList(clip.getAbsolutePath())));
        done = videos.findViewById(R.id.commit);
        assertEquals("Done(1/3)", done.getText().toString());
        tap(awaitGrid(videos, 2), 0);
        File shot = capture(videos, MediaStore.ACTION_VIDEO_CAPTURE);
        assertFalse(videos.isFinishing());
        assertEquals("Done(2/3)", done.getText().toString());
        done.performClick();
        assertPicked(videos, clip, shot);

        // Audio: one folder's files, counted in the bottom bar.
        media.add(new File(storage, "Podcasts"), "talk.mp3", MEDIA_TYPE_AUDIO, 300);
        File one = media.add(new File(storage, "Music"), "one.mp3", MEDIA_TYPE_AUDIO, 200);
        File two = media.add(new File(storage, "Music"), "two.mp3", MEDIA_TYPE_AUDIO, 100);
        Activity audio = start(AUDIO, "FT_audio_picker_type", "FT_open_only_media", "FT_audio_selection_size", 2);
        tap(awaitGrid(audio, 3), 2); // All, Podcasts, Music
        grid = awaitGrid(audio, 2);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.bottombar).getVisibility());
        tap(grid, 1);
        tap(grid, 0);
        assertEquals("2", ((TextView) audio.findViewById(R.id.txt_selected_audio)).getText().toString());
        audio.findViewById(R.id.btn_ok).performClick();
        assertPicked(audio, two, one);
    }

    @Test
    public void captureOnlyModeReturnsTheCapturedFile() throws Exception {
        installCaptureApp(MediaStore.ACTION_IMAGE_CAPTURE);
        installCaptureApp(MediaStore.ACTION_VIDEO_CAPTURE);
        installCaptureApp(MediaStore.Audio.Media.RECORD_SOUND_ACTION);

        Activity images = start(IMAGE, "FT_image_picker_type", "cit_open_only_camera");
        assertPicked(images, capture(images, MediaStore.ACTION_IMAGE_CAPTURE));

        Activity videos = start(VIDEO, "FT_video_picker_type", "cit_open_only_camera");
        assertPicked(videos, capture(videos, MediaStore.ACTION_VIDEO_CAPTURE));

        Activity audio = start(AUDIO, "FT_audio_picker_type", "FT_open_only_recorder");
        assertPicked(audio, capture(audio, MediaStore.Audio.Media.RECORD_SOUND_ACTION));
    }

    @Test
    public void backCancels() throws Exception {
        media.add(new File(storage, "Music"), "song.mp3", MEDIA_TYPE_AUDIO, 100);

        Activity images = start(IMAGE);
        images.findViewById(R.id.btn_back).performClick();
        assertCancelled(images);

        Activity videos = start(VIDEO);
        videos.findViewById(R.id.txt_back).performClick();
        assertCancelled(videos);

        // Audio: back from a folder's files returns to the folders; back there cancels.
        Activity audio = start(AUDIO, "FT_audio_selection_size", 2);
        tap(awaitGrid(audio, 2), 1);
        awaitGrid(audio, 2); // recorder tile + song
        audio.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isFinishing());
        assertEquals(View.GONE, audio.findViewById(R.id.bottombar).getVisibility());
        assertTrue(((FragmentActivity) audio).getSupportFragmentManager().findFragmentById(R.id.image_grid)
                instanceof com.synenex.lib.mediapicker.audiopicker.FTMediaPickerAudioFolderFragment);
        audio.findViewById(R.id.btn_back).performClick();
        assertCancelled(audio);
    }

    @Test
    public void explicitIntentWithoutActionOpensTheDefaultGrid() {
        // No action string: each picker keeps its defaults, a grid with only the capture tile.
        for (Class<? extends Activity> c : Arrays.asList(FTMediaPickerImageActivity.class,
                FTMediaPickerVideoActivity.class, FTMediaPickerAudioActivity.class)) {
            Activity activity = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            awaitGrid(activity, 1);
        }
    }

    @Test
    public void recreatingAGridPickerKeepsOneGrid() throws Exception {
        for (String action : Arrays.asList(IMAGE, VIDEO)) {
            start(action);
            FragmentActivity activity = (FragmentActivity) controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(action, 1, activity.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void captureCancelledAfterRecreationCancels() throws Exception {
        String[][] pickers = {{IMAGE, "FT_image_picker_type", "cit_open_only_camera", MediaStore.ACTION_IMAGE_CAPTURE},
                {VIDEO, "FT_video_picker_type", "cit_open_only_camera", MediaStore.ACTION_VIDEO_CAPTURE},
                {AUDIO, "FT_audio_picker_type", "FT_open_only_recorder", MediaStore.Audio.Media.RECORD_SOUND_ACTION}};
        for (String[] p : pickers) {
            installCaptureApp(p[3]);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            start(p[0], p[1], p[2]);
            // Storage access revoked while the capture app is open: the new picker asks for it again.
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity activity = controller.recreate().get();
            shadowOf(activity).callOnActivityResult(100, Activity.RESULT_CANCELED, null);
            assertCancelled(activity);
        }
    }

    @Test
    public void foldersWithOnePathAreOneHashKey() {
        FTMediaPickerFolder a = new FTMediaPickerFolder(), b = new FTMediaPickerFolder();
        a.path = b.path = "/sdcard/Music";
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    /** Starts whichever activity the manifest gives the action, with extras as key/value pairs. */
    @SuppressWarnings("unchecked")
    private Activity start(String action, Object... extras) throws Exception {
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) v);
            } else if (v instanceof ArrayList) {
                bundle.putStringArrayList((String) extras[i], (ArrayList<String>) v);
            } else {
                bundle.putString((String) extras[i], (String) v);
            }
        }
        intent.putExtras(bundle);
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        // The pickers add their grid 250 ms after starting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    /** Waits until the top grid in the picker lists count tiles. */
    private GridView awaitGrid(Activity activity, int count) {
        GridView[] grid = new GridView[1];
        TestEnv.await(() -> {
            Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.image_grid);
            grid[0] = f == null || f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.grid);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == count;
        });
        return grid[0];
    }

    private void tap(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera or recorder app for the action, as the device would have. */
    private void installCaptureApp(String action) {
        ComponentName capture = new ComponentName(app.getPackageName(), "CaptureApp" + action.hashCode());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(capture, filter);
    }

    /** Plays the capture app: writes into EXTRA_OUTPUT and returns RESULT_OK. */
    private File capture(Activity activity, String action) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(action, request.getAction());
        // Android turns a file:// output into the media provider's content Uri for camera intents.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = "file".equals(out.getScheme()) ? new File(out.getPath()) : media.fileOf(out);
        try (OutputStream stream = new FileOutputStream(file)) {
            stream.write(new byte[]{1, 2, 3});
        }
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private void assertSelectResult(Activity activity, File... files) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        assertEquals(paths, shadowOf(activity).getResultIntent().getStringArrayListExtra("cit_select_result"));
    }

    private void assertPicked(Activity activity, File... files) throws Exception {
        assertSelectResult(activity, files);
        JSONObject response = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("citresponse"));
        assertEquals("1", response.getJSONObject("settings").getString("success"));
        JSONArray data = response.getJSONArray("data");
        assertEquals(files.length, data.length());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i].getAbsolutePath(), data.getJSONObject(i).getString("FT_filepath"));
            assertEquals(files[i].getName(), data.getJSONObject(i).getString("FT_filename"));
        }
    }

    private void assertCancelled(Activity activity) throws Exception {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        JSONObject response = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("citresponse"));
        assertEquals("-1", response.getJSONObject("settings").getString("success"));
    }
}
