/*
 * Tests of posting a mood in FabuXinqingActivity. The picture grid is filled by tapping its last
 * tile, choosing the album in the dialog, and feeding back the pick and crop results through the
 * activity's shadow. After posting, each DLLActivity feed is opened and summarised per post as
 * writer, text and picture count.
 */
package com.midato.client.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.config.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make Bitmap.compress write real JPEG files for the screen to load.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostMoodTest extends AppTest {

    /** The image views a person sees in the picture grid: the thumbnails and the add tile. */
    static List<ImageView> tiles(ViewGroup group, List<ImageView> into) {
        // Walks the tree depth first, in child order, and skips invisible children together with
        // everything under them.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof ImageView) into.add((ImageView) child);
            if (child instanceof ViewGroup) tiles((ViewGroup) child, into);
        }
        return into;
    }

    static void writeJpeg(File file, int color) throws Exception {
        // Creates the parent folders first, then writes a 60x80 bitmap of one colour as a JPEG at
        // quality 90.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the add tile, picks a photo from the album and crops it, as the device's apps answer. */
    static void addPicture(FabuXinqingActivity screen, int n) throws Exception {
        List<ImageView> tiles = tiles(screen.findViewById(R.id.lin_data), new ArrayList<ImageView>());
        // The add tile is the last visible image in the grid.
        tiles.get(tiles.size() - 1).performClick();
        // The dialog's negative button leads to the album pick, which is checked just below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent pick = nextStartedForResult(screen, Intent.ACTION_PICK).intent;
        File photo = new File(screen.getCacheDir(), "album/photo" + n + ".jpg");
        // The int product wraps, but it still gives each n its own colour.
        writeJpeg(photo, 0xff102030 * n);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop request must carry the picked photo as its data; the test itself writes the
        // cropped image to the request's EXTRA_OUTPUT URI.
        Intent crop = nextStartedForResult(screen, "com.android.camera.action.CROP").intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xff302010 * n);
        // The crop answers RESULT_OK with an empty intent, so the picture can only come from the
        // output file.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** The posts of a feed (0 mine, 1 friends'): writer, text and the number of pictures. */
    static List<String> posts(int type) {
        Intent intent = new Intent(app(), DLLActivity.class).putExtra(BaseConfig.DongtaiType, type);
        DLLActivity feed = Robolectric.buildActivity(DLLActivity.class, intent).setup().get();
        ListView list = feed.findViewById(R.id.list_data);
        // The loop below skips position 0 and the last position, so it waits for more than three
        // items to be sure at least two remain.
        waitFor("feed", () -> list.getAdapter().getCount() > 3);
        List<String> posts = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows whose content view is hidden are left out.
            if (row.findViewById(R.id.view_content).getVisibility() != View.VISIBLE) continue;
            List<String> texts = new ArrayList<>();
            visibleTexts(row, texts);
            int pictures = tiles(row.findViewById(R.id.view_imagelist), new ArrayList<ImageView>()).size();
            // The first visible text is taken as the writer and the last as the post text: "小明
            // 今天唱了一首新歌 5".
            posts.add(texts.get(0) + " " + texts.get(texts.size() - 1) + " " + pictures);
        }
        return posts;
    }

    @Test
    public void aShotIsCroppedThroughAddressesTheCameraAndCropAppMayWrite() throws Exception {
        FabuXinqingActivity screen = Robolectric.buildActivity(FabuXinqingActivity.class).setup().get();
        // Round one crops without writing the output, and round two writes it.
        for (boolean cropWrites : new boolean[] {false, true}) {
            // Tile 0 is the add tile in both rounds, because the first round adds no thumbnail.
            tiles(screen.findViewById(R.id.lin_data), new ArrayList<ImageView>()).get(0).performClick();
            // a crop that comes back without its output adds no picture
            shootAndCrop(screen, cropWrites);
            // Round one leaves only the add tile (1), and round two a thumbnail plus the add tile
            // (2).
            assertEquals(cropWrites ? 2 : 1, tiles(screen.findViewById(R.id.lin_data), new ArrayList<ImageView>()).size());
        }
    }

    @Test
    public void aMoodWithFivePicturesHeadsBothFeeds() throws Exception {
        logIn("13800000001");
        FabuXinqingActivity screen = Robolectric.buildActivity(FabuXinqingActivity.class).setup().get();
        for (int n = 1; n <= 5; n++) {
            addPicture(screen, n);
        }
        List<ImageView> tiles = tiles(screen.findViewById(R.id.lin_data), new ArrayList<ImageView>());
        // With the fifth picture the add tile disappears.
        assertEquals("five thumbnails and no add tile", 5, tiles.size());
        for (ImageView tile : tiles) assertEquals(View.VISIBLE, tile.getVisibility());

        screen.findViewById(R.id.btn_ok).performClick();
        // Posting with an empty text is refused with a toast, and the screen stays open.
        assertEquals("心情不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The surrounding spaces are typed too, and the feeds show the text without them.
        type(screen, R.id.ed_data, "  今天唱了一首新歌  ");
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor("posted", screen::isFinishing);
        assertEquals("心情发布成功！", ShadowToast.getTextOfLatestToast());
        List<String> mine = posts(0);
        // The new post comes first among the user's two posts, and it also heads the friends'
        // feed.
        assertEquals(2, mine.size());
        assertEquals("小明 今天唱了一首新歌 5", mine.get(0));
        assertEquals("小明 今天唱了一首新歌 5", posts(1).get(0));
    }
}
