/*
 * Runs Robolectric checks against the app's launcher activity, its rate and one-button dialogs,
 * fragment and activity navigation, the image list adapter and the preferences store. Every test
 * starts from launch(), which clears the PreferencesManager singleton and builds whichever
 * activity the manifest resolves as launcher, typed as BaseActivity. Tests act through clicks,
 * then drain the main looper with idle() so that posted work such as fragment transactions and
 * dialog dismissals finishes before the assertions run. The activity field and the single
 * preferences file are the state the tests share.
 */
package com.braretia.stiker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretia.stiker.activities.BaseActivity;
import com.braretia.stiker.adapters.ImagesAdapter;
import com.braretia.stiker.fragments.BaseFragment;
import com.braretia.stiker.managers.PreferencesManager;
import com.braretia.stiker.models.ImageShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Built anew by launch() before each test; every test works on this instance.
     */
    private BaseActivity activity;

    /**
     * A second BaseFragment subclass gives openFragment a different class name to key on, and
     * host() exposes the mActivity the fragment received from its activity.
     */
    public static class OtherFragment extends BaseFragment {
        BaseActivity host() {
            return mActivity;
        }
    }

    @Before
    public void launch() throws Exception {
        // PreferencesManager keeps its first context for the process; each test starts afresh.
        Field instance = PreferencesManager.class.getDeclaredField("sPreferencesManager");
        instance.setAccessible(true);
        // The field is static, so the object argument to set is null.
        instance.set(null, null);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher from the manifest instead of naming a class, so the test follows
        // whatever activity the app declares.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass throws if the launcher is not a BaseActivity, and setup() runs create, start
        // and resume, which is why the first test can expect RESUMED.
        activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(BaseActivity.class)).setup().get();
    }

    /**
     * Runs every task already posted to the main looper, so that queued work lands before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherActivityStarts() {
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.mPreferencesManager);
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void rateDialogCancelTurnsThePromptOffAndBackDoesNotClose() {
        Utils.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must survive a back press, so it cannot be cancelled that way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.action_dialog_rate_cancel).performClick();
        assertFalse(activity.mPreferencesManager.isShowRateUs());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        // The same listing suffix forms both the store URI and the web page URL.
        String listing = "details?id=" + activity.getPackageName();
        Utils.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.action_dialog_rate_app_rate).performClick();
        // With activity checks off, any intent starts, so the store intent is the one recorded.
        assertEquals("market://" + listing, shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating, unlike cancelling, leaves the prompt turned on.
        assertTrue(activity.mPreferencesManager.isShowRateUs());
        assertFalse(dialog.isShowing());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + listing));
        // Only the web intent is made resolvable, and checkActivities(true) makes the unresolvable
        // store intent fail, which drives the fallback to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Utils.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_dialog_rate_app_rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareAndDownloadDialogsHaveOneColouredButtonThatReachesTheListener() {
        assertOneButtonDialog("Share", listener -> Utils.showMessageDialog(activity, "Tap", listener));
        assertOneButtonDialog("Download", listener -> Utils.showDownload(activity, "Tap", listener));
    }

    /**
     * Takes a lambda that opens the dialog with a listener recording each `which` value, then
     * checks theme, message, buttons and click delivery.
     */
    private void assertOneButtonDialog(String label, Consumer<DialogInterface.OnClickListener> show) {
        List<Integer> clicks = new ArrayList<>();
        show.accept((d, which) -> clicks.add(which));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(R.style.AlertDialogStyle, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("Tap", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Only the negative button carries the label; the positive slot stays hidden.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(label, button.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), button.getCurrentTextColor());
        button.performClick();
        // The click reaches the listener and dismisses the dialog through posted messages, so the
        // looper must run before the checks.
        idle();
        assertEquals(List.of(AlertDialog.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openFragmentAddsEachClassOnceThenShowsIt() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        BaseFragment first = new BaseFragment();
        OtherFragment other = new OtherFragment();
        // The assertions below show that openFragment uses the simple class name as both the
        // fragment tag and the back-stack entry name.
        activity.openFragment(android.R.id.content, first);
        activity.openFragment(android.R.id.content, other);
        idle();
        assertSame(first, fragments.findFragmentByTag("BaseFragment"));
        assertEquals("BaseFragment", fragments.getBackStackEntryAt(0).getName());
        assertEquals("OtherFragment", fragments.getBackStackEntryAt(1).getName());
        assertSame(activity, other.host());
        // The fragment shares the activity's PreferencesManager instead of holding its own.
        assertSame(activity.mPreferencesManager, other.mPreferencesManager);

        // A new instance of an already added class is not added: the earlier fragment with that
        // tag is shown, the others are hidden, and the fragment and back-stack counts stay at 2.
        activity.openFragment(android.R.id.content, new BaseFragment());
        idle();
        assertEquals(2, fragments.getFragments().size());
        assertEquals(2, fragments.getBackStackEntryCount());
        assertFalse(first.isHidden());
        assertTrue(other.isHidden());

        // Back pops the top entry, so OtherFragment goes and the first BaseFragment remains.
        activity.onBackPressed();
        idle();
        assertNull(fragments.findFragmentByTag("OtherFragment"));
        assertSame(first, fragments.findFragmentByTag("BaseFragment"));
    }

    @Test
    public void openActivityFinishesOnlyWhenAsked() {
        // Passing false only starts the activity; passing true also finishes the current one.
        activity.openActivity(BaseActivity.class, false);
        assertEquals(BaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.openActivity(BaseActivity.class, true);
        // Takes the second started intent off the queue, proving the start still happens when
        // finishing.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesAdapterShowsEachImageAndForwardsTaps() {
        // Two framework drawables give the items distinct resource ids that the test knows.
        ArrayList<ImageShare> images = new ArrayList<>(List.of(
                new ImageShare(android.R.drawable.star_on), new ImageShare(android.R.drawable.star_off)));
        ImagesAdapter adapter = new ImagesAdapter(images, activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Attaching the list as content lets it lay out, and idle() runs that pass so both rows
        // exist as child views.
        activity.setContentView(list);
        idle();
        assertEquals(2, list.getChildCount());
        ImageView second = list.getChildAt(1).findViewById(R.id.img);
        // getCreatedFromResId shows that the second row's ImageView was loaded from the second
        // item's id.
        assertEquals(android.R.drawable.star_off, shadowOf(second.getDrawable()).getCreatedFromResId());

        // Tapping before any listener is set must not throw, and it records nothing.
        list.getChildAt(0).performClick();
        List<ImageShare> tapped = new ArrayList<>();
        adapter.setOnClick(tapped::add);
        list.getChildAt(1).performClick();
        // Only the item at the tapped row reaches the listener.
        assertEquals(List.of(images.get(1)), tapped);
    }

    @Test
    public void preferencesDefaultThenReadBackFromTheOneFile() {
        PreferencesManager prefs = activity.mPreferencesManager;
        // A fresh store reads as prompt on and both counters at 0.
        assertTrue(prefs.isShowRateUs());
        assertEquals(0, prefs.getAppRunCount());
        assertEquals(0, prefs.getVideoViewCount());
        prefs.setShowRateUs(false);
        prefs.setAppRunCount(3);
        prefs.setVideoViewCount(5);
        assertFalse(prefs.isShowRateUs());
        assertEquals(3, prefs.getAppRunCount());
        assertEquals(5, prefs.getVideoViewCount());
        // Reading the named file directly proves the setters persist their values under the public
        // key constants.
        SharedPreferences file = RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferencesManager.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        assertFalse(file.getBoolean(PreferencesManager.PREF_SHOW_RATE_US, true));
        assertEquals(3, file.getInt(PreferencesManager.PREF_USER_APP_RUN_COUNT, 0));
        assertEquals(5, file.getInt(PreferencesManager.PREF_VIDEO_VIEW_COUNT, 0));
        // getInstance hands back the same object the activity holds, so the app keeps one instance
        // per process.
        assertSame(prefs, PreferencesManager.getInstance(RuntimeEnvironment.getApplication()));
    }
}
