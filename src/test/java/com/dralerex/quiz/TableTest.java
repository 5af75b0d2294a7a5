/*
 * Robolectric tests of the cat breeds table screen and of the app's Glide setup. openTable reaches
 * the table by tapping "Table" on the main screen, and rows reads every adapter position, laid out
 * or not, so the tests can compare the full order of names. The "CatsTable" entry of ModeRegistry
 * holds sort order, sort column and scroll position. The first test checks that this state is
 * saved when Back leaves the table and restored on reopening, and the second changes the column
 * before the start. A row tap opens a TableItemDialog whose picture appears only after some
 * waiting.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.screen;
import static com.dralerex.cats.Ui.tap;
import static com.dralerex.cats.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.dralerex.cats.MainActivity;
import com.dralerex.cats.R;
import com.dralerex.cats.Ui;
import com.dralerex.quiz.fragments.TableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.data.ModeEntryImpl;
import app.data.ModeRegistry;
import app.store.dialogs.TableItemDialog;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * The ten breeds in ascending name order, which the first test expects the table to show
     * before any header tap.
     */
    static final List<String> BREEDS = List.of("Abyssinian", "Bengal", "Birman", "British Shorthair", "Maine Coon",
            "Persian", "Ragdoll", "Russian Blue", "Siamese", "Sphynx");

    /**
     * Takes whatever fragment sits in the container after the wait; a ClassCastException here
     * means the table was not reached.
     */
    static TableFragment openTable(MainActivity activity) {
        tap(screen(activity), "Table");
        Ui.wait(1000);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (TableFragment) top;
    }

    static List<String> rows(TableFragment table) {
        RecyclerView list = table.mList;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Creates and binds a fresh holder of view type 0 for each position instead of reading
            // laid-out rows, so off-screen rows count too; the first text of a row is its name.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(texts(holder.itemView).get(0));
        }
        return names;
    }

    @Test
    public void theTableListsEveryBreedInNameOrderAndTheHeaderReversesIt() {
        MainActivity activity = Ui.start();
        TableFragment table = openTable(activity);
        assertEquals(BREEDS, rows(table));
        assertEquals("Table", activity.getSupportActionBar().getTitle());

        // The first header toggles the order, here from ascending to descending.
        tap(table.sortButtons[0]);
        List<String> reversed = new ArrayList<>(BREEDS);
        Collections.reverse(reversed);
        assertEquals(reversed, rows(table));

        ((LinearLayoutManager) table.mList.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        // Lets the scroll to position 2 settle, so that position is the one stored when Back
        // leaves the table.
        Ui.idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Ui.wait(1000);
        ModeEntryImpl state = (ModeEntryImpl) ModeRegistry.getMode("CatsTable");
        // Leaving the table stored the descending order and the first visible position, 2.
        assertEquals(ModeEntryImpl.SortOrder.DESCENDING, state.order);
        assertEquals(2, state.position);

        // Reopening must rebuild from the stored state: the reversed order with row 2 at the top.
        table = openTable(activity);
        assertEquals(reversed, rows(table));
        assertEquals(2, ((LinearLayoutManager) table.mList.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void withoutASortColumnEveryBreedHasItsOwnRow() {
        ((ModeEntryImpl) ModeRegistry.getMode("CatsTable")).column = -1;
        // A column of -1, set on the registry entry before the start, leaves no sort column; the
        // rows must still show ten distinct names, one for each breed.
        TableFragment table = openTable(Ui.start());
        assertEquals(BREEDS.size(), new HashSet<>(rows(table)).size());
    }

    @Test
    public void aRowOpensTheBreedsDialogWithItsWikipediaLinkAndATapClosesIt() {
        MainActivity activity = Ui.start();
        TableFragment table = openTable(activity);
        // Taps the row by its text; the fragment is found by the "dialog" tag and its window
        // through ShadowDialog as the latest dialog shown.
        tap(screen(activity), "Bengal");
        TableItemDialog item = (TableItemDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Bengal"));
        ImageView picture = dialog.findViewById(R.id.item_image);
        // Polls up to 100 times with a wait of 50 between checks, stopping as soon as the picture
        // has a drawable.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Ui.wait(50);
        }
        assertNotNull(picture.getDrawable());

        tap(dialog.findViewById(R.id.button_wiki));
        // The wiki button must start an activity whose data is the breed's mobile Wikipedia page;
        // Robolectric records the intent instead of opening it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://en.m.wikipedia.org/wiki/Bengal_cat", intent.getDataString());

        // Tapping the dialog fragment's root view must dismiss the dialog.
        tap(item.getView());
        Ui.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void glidesAppModuleSetsTheDefaultOptions() {
        MainActivity activity = Ui.start();
        // Glide.get sets Glide up with the app's module first; request builders must then carry
        // ARGB_8888 decoding and full disk caching.
        Glide.get(activity);
        assertEquals(DecodeFormat.PREFER_ARGB_8888,
                Glide.with(activity).asDrawable().getOptions().get(Downsampler.DECODE_FORMAT));
        assertEquals(DiskCacheStrategy.ALL, Glide.with(activity).as(Bitmap.class).getDiskCacheStrategy());
    }
}
