/*
 * Hosts the app's single screen: a navigation drawer, a toolbar, ads, in-app purchases, and pages
 * swapped inside R.id.content_frame. onCreate sets up services, preferences, views, dialogs, ads,
 * the back-stack listener and a weekly background job, then picks the first page from the launch
 * intent. Drawer taps arrive in onItemClick, which turns drawer identifiers into page ids for
 * showFragmentWithArgs. showFragmentWithArgs, the back-stack listener and updateTitle share the
 * fields fragmentId and currentFragment. Login and logout restart the activity through
 * restartWith, so the drawer is rebuilt for the new login state.
 */
package com.lorretro.flachwitze.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.dialogs.DialogManager;
import com.lorretro.flachwitze.ui.drawer.DrawerButtonItem;
import com.lorretro.flachwitze.ui.drawer.DrawerSpaceItem;
import com.lorretro.flachwitze.ui.fragments.BaseFragment;
import com.lorretro.flachwitze.ui.fragments.JokeFragment;
import com.lorretro.flachwitze.ui.fragments.UserProfileFragment;
import com.lorretro.flachwitze.ui.home.HomeFragment;
import com.lorretro.flachwitze.ui.fragments.likes.LikesFragment;
import com.lorretro.flachwitze.ui.fragments.notifications.NotificationsFragment;
import com.lorretro.flachwitze.ui.fragments.post.PostFragment;
import com.lorretro.flachwitze.ui.userlist.UsersTabFragment;
import com.lorretro.flachwitze.worker.RandomJokeWorker;

import app.analytics.AnalyticsHelper;
import app.billing.BillingManager;
import app.data.ApiErrorMapper;
import app.data.FlachwitzViewModel;
import app.api.response.AccountResponse;
import app.api.response.ApiResponse;
import app.net.listener.NoOpCallback;
import app.prefs.AppPrefs;
import common.app.core.util.FragmentArgs;
import app.core.common.util.Links;
import app.core.common.util.NotificationUtils;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Hosts every page in R.id.content_frame and acts as the drawer click listener for the Drawer.
 * Page ids (0-7) and drawer item ids (0-12) are separate numberings, mapped in onItemClick().
 */
public class MainActivity extends AppCompatActivity implements Drawer.OnDrawerItemClickListener
{
	private Toolbar toolbar;
	private RelativeLayout rootLayout;

	private FragmentManager fragmentManager;
	/**
	 * Page id currently shown. It starts at -1 so the first showFragment(0) is not skipped as a
	 * repeat.
	 */
	private int fragmentId = -1;
	/**
	 * Set by showFragmentWithArgs and by the back-stack listener. Toolbar taps and new intents go
	 * to this page.
	 */
	private BaseFragment currentFragment;

	private InterstitialAd interstitialAd;

	private BillingManager billingHelper;
	private FlachwitzViewModel viewModel;

	private TextView jokeNumberView;

	private DrawerLayout drawerLayout;
	/**
	 * Identifier of the last drawer item handled in onItemClick. A rejected favorites tap uses it
	 * to restore the previous highlight.
	 */
	private int drawerSelection = 0;
	private Drawer drawerController;

	private DialogManager dialogs;

	private AnalyticsHelper analytics;

	private AppPrefs preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The order matters: initPreferences logs through analytics, and setupDrawer and setupAds
		// both read preferences, so services come first and preferences second.
		initServices();
		initPreferences(savedInstanceState);
		initViews();
		initDialogs();
		setupAds();
		initBackStackListener();
		scheduleRandomJoke();

		// Runs last because it goes through onItemClick and showFragment, which need
		// drawerController, dialogs and fragmentManager to exist.
		handleLaunchIntent();
	}
	private void handleLaunchIntent()
	{
		Bundle extras = getIntent().getExtras();

		// The id stored under this key is fed through the same click handler onItemClick() as a tap on that
		// item.
		if (getIntent() != null && getIntent().hasExtra("drawer_selection"))
		{
			int itemId = extras.getInt("drawer_selection");

			// A bare item that carries only the identifier is enough for onItemClick's switch. The
			// view is null and the position -1 because no row was actually tapped.
			AbstractDrawerItem item = new PrimaryDrawerItem();
			item.withIdentifier(itemId);

			onItemClick(null, -1, item);
			drawerController.setSelection(itemId);
		}
		else if (getIntent() != null && getIntent().hasExtra("joke_index"))
		{
			showFragment(0);
		}
		else
		{
			showFragment(0);
		}
	}

	private void toggleDrawer()
	{
		if (drawerController.isDrawerOpen())
		{
			drawerController.closeDrawer();
		}
		else
		{
			drawerController.openDrawer();
		}
	}
	private void loadNotifications()
	{
		// The notifications drawer item (identifier 11) is only added for logged-in users, so
		// nothing is fetched otherwise.
		if (preferences.isLoggedIn())
		{
			viewModel.fetchNotifications(response -> {
				if (response != null && response.isSuccess())
				{
					boolean hasNewNotifications = NotificationUtils.getNewNotifications(response).size() > 0;

					// Badge and drawer changes are posted to the UI thread because the callback's
					// thread is not guaranteed.
					runOnUiThread(() -> {
						setNotificationBadge(hasNewNotifications);

						if (hasNewNotifications)
						{
							drawerController.openDrawer();
						}
					});
				}
			});
		}
	}
	private void setupAds()
	{
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		AdView adView = findViewById(R.id.ad_view);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Each time onAdClosed() fires, the override requests a new interstitial so showInterstitialAd has
		// one ready again.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
				interstitialAd.loadAd(buildAdRequest());
			}
		});

		// When preferences.isCache() is true, no ad is requested at all: the banner is hidden and
		// the interstitial never loads, so showInterstitialAd always returns false.
		if (!preferences.isCache())
		{
			adView.loadAd(buildAdRequest());
			interstitialAd.loadAd(buildAdRequest());
		}
		else
		{
			adView.setVisibility(View.GONE);
		}
	}
	private void initPreferences(Bundle savedInstanceState)
	{
		preferences = new AppPrefs(this);

		// A null bundle means a fresh start, not a recreation such as rotation, so only fresh
		// starts are counted. A restart() also arrives with a null bundle and is counted too.
		boolean launchedByUser = savedInstanceState == null;

		if (launchedByUser)
		{
			analytics.logEvent("opened");
			preferences.setOpened(preferences.getOpened() + 1);
		}
	}
	private void initDialogs()
	{
		dialogs = new DialogManager(this);
	}
	private void initBackStackListener()
	{
		fragmentManager = getSupportFragmentManager();
		// Keeps fragmentId and currentFragment in step with what content_frame shows after a
		// back-stack pop. Without it, the repeat check in showFragmentWithArgs would compare
		// against a page that is gone. A failed cast is caught and only printed.
		fragmentManager.addOnBackStackChangedListener(() -> {
			try
			{
				BaseFragment nowComing = (BaseFragment) fragmentManager.findFragmentById(R.id.content_frame);

				if (nowComing != null && nowComing != currentFragment)
				{
					fragmentId = nowComing.getPageType();
					currentFragment = nowComing;
					updateTitle();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
	}

	private void initServices()
	{
		analytics = AnalyticsHelper.getInstance(this);
		billingHelper = new BillingManager(this);
		viewModel = ViewModelProviders.of(this).get(FlachwitzViewModel.class);
	}
	private void initViews()
	{
		findViews();
		setupToolbar();
		setupDrawer();
	}
	private void setupDrawer()
	{
		DrawerBuilder drawerBuilder = new DrawerBuilder(this);
		drawerBuilder.withRootView(R.id.drawer_layout);
		drawerBuilder.withHeader(R.layout.navigation_header);
		drawerBuilder.withToolbar(toolbar);
		drawerBuilder.withActionBarDrawerToggle(false);
		drawerBuilder.withCloseOnClick(true);
		drawerBuilder.withOnDrawerItemClickListener(this);

		// The identifiers given here are the keys that onItemClick switches on; they are not page
		// ids.
		drawerBuilder.addDrawerItems(

				new DrawerSpaceItem(),
				new PrimaryDrawerItem()
						.withIcon(R.drawable.article)
						.withName(R.string.drawer_all)
						.withIdentifier(0),
				new PrimaryDrawerItem()
						.withIcon(R.drawable.icon_favorite_sw)
						.withName(R.string.drawer_favorites)
						.withIdentifier(1),

				// COMMUNITY
				new SectionDrawerItem()
						.withName(R.string.drawer_group_community),
				new PrimaryDrawerItem()
						.withIcon(R.drawable.icon_home)
						.withName(R.string.drawer_home)
						.withIdentifier(10)
		);

		// Logged in adds notifications (11, with an empty badge that setNotificationBadge later
		// updates), profile (9) and users (12). Logged out adds non-selectable register (7) and
		// login (8) buttons instead.
		if (preferences.isLoggedIn())
		{
			drawerBuilder.addDrawerItems(
					new PrimaryDrawerItem()
							.withIcon(R.drawable.icon_notifications)
							.withName(R.string.drawer_notifications)
							.withBadge("")
							.withBadgeStyle(new BadgeStyle()
									.withColor(ContextCompat.getColor(this, R.color.colorAccent)))
							.withIdentifier(11),
					new PrimaryDrawerItem()
							.withIcon(R.drawable.icon_profile)
							.withName(R.string.drawer_profile)
							.withIdentifier(9),
					new PrimaryDrawerItem()
							.withIcon(R.drawable.icon_users)
							.withName(R.string.drawer_users)
							.withIdentifier(12));
		}
		else
		{
			drawerBuilder.addDrawerItems(

					new DrawerButtonItem(getString(R.string.drawer_register), R.id.nav_register)
							.withIdentifier(7)
							.withSelectable(false),
					new DrawerButtonItem(getString(R.string.drawer_login), R.id.nav_login)
							.withIdentifier(8)
							.withSelectable(false));
		}

		// Both purchase items are disabled when isCache() is true. The switch writes the
		// weekly-joke preference directly, without going through onItemClick.
		drawerBuilder.addDrawerItems(

				// SHOP
				new SectionDrawerItem()
						.withName(R.string.drawer_group_shop),
				new PrimaryDrawerItem()
						.withSelectable(false)
						.withEnabled(!preferences.isCache())
						.withIcon(R.drawable.icon_remove_ads)
						.withIdentifier(5)
						.withName(R.string.drawer_remove_ads_donation),
				new PrimaryDrawerItem()
						.withSelectable(false)
						.withEnabled(!preferences.isCache())
						.withIcon(R.drawable.icon_remove_ads)
						.withIdentifier(6)
						.withName(R.string.drawer_remove_ads),

				// SETTINGS
				new SectionDrawerItem()
						.withName(R.string.drawer_group_settings),
				new SwitchDrawerItem()
						.withSelectable(false)
						.withName(R.string.drawer_weekly_joke)
						.withChecked(preferences.isWeeklyJoke())
						.withOnCheckedChangeListener((drawerItem, buttonView, isChecked) -> preferences.setWeeklyJoke(isChecked)),
				new DrawerSpaceItem()
		);

		drawerController = drawerBuilder.build();
		// Highlights identifier 0 without firing the click listener, so no page is shown here;
		// handleLaunchIntent shows the first page.
		drawerController.setSelection(0, false);
	}
	private void setupToolbar()
	{
		toolbar = findViewById(R.id.toolbar);
		jokeNumberView = toolbar.findViewById(R.id.joke_number);
		toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.icon_overflow));
		setSupportActionBar(toolbar);
		toolbar.setOnClickListener(view -> onToolbarClick());

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			// Because the drawer toggle is disabled, the home button arrives as android.R.id.home
			// in onOptionsItemSelected, which calls toggleDrawer.
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeAsUpIndicator(R.drawable.icon_menu);
		}
	}
	private void findViews()
	{
		rootLayout = findViewById(R.id.root_layout);
		drawerLayout = findViewById(R.id.drawer_layout);
	}
	private void updateTitle()
	{
		int resId;

		// Page 0 returns without touching the title text. Any id not listed throws, so a new page
		// id must be added here as well as in showFragmentWithArgs.
		switch (fragmentId)
		{
			case 0:
				return;
			case 1:
				resId = R.string.title_community_profile;
				break;
			case 2:
				resId = R.string.title_community_home;
				break;
			case 3:
				resId = R.string.title_community_likes;
				break;
			case 4:
				resId = R.string.title_community_user;
				break;
			case 6:
				resId = R.string.title_community_users;
				break;
			case 5:
				resId = R.string.title_community_notifications;
				break;
			case 7:
				resId = R.string.title_community_post;
				break;
			default:
				throw new IllegalStateException("unrecognized fragment id: " + fragmentId);
		}

		setTitleText(getString(resId));
	}
	private void onToolbarClick()
	{
		if (currentFragment != null)
		{
			currentFragment.onTitleClick();
		}
	}
	private void openStore(Activity context, String storeId)
	{
		try
		{
			// If no app handles the store URI, the same listing is opened through the web URI.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Links.appStoreUri(storeId)));
		}
		catch (ActivityNotFoundException anfe)
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Links.appWebUri(storeId)));
		}
	}

	private void scheduleRandomJoke()
	{
		// A seven-day period. The unique name combined with KEEP means calling this on every
		// onCreate leaves an existing schedule alone instead of resetting it.
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RandomJokeWorker.class, 7, TimeUnit.DAYS)
				.addTag("random_joke")
				.build();

		WorkManager.getInstance().enqueueUniquePeriodicWork("random_joke", ExistingPeriodicWorkPolicy.KEEP, request);
	}
	public AnalyticsHelper getAnalytics()
	{
		return analytics;
	}
	public FlachwitzViewModel getViewModel()
	{
		return viewModel;
	}
	public DialogManager getDialogs()
	{
		return dialogs;
	}
	public Drawer getDrawerController()
	{
		return drawerController;
	}
	public AdRequest buildAdRequest()
	{
		return new AdRequest.Builder().build();
	}
	public RelativeLayout getRootLayout()
	{
		return rootLayout;
	}
	public void logout()
	{
		// The server result is ignored. Local cache and the login flag are cleared, then restart()
		// rebuilds the drawer with the logged-out items.
		viewModel.logout(new NoOpCallback());
		viewModel.clearCache();

		this.preferences.setLoggedIn(false);

		restart();
	}
	public void onApiResult(ApiResponse response)
	{
		handleApiResult(response, true);
	}
	/**
	 * The message comes from the response code through ApiErrorMapper, and a null response counts
	 * as server unreachable. The code-4 handling runs even when showError is false. UI work is
	 * posted with runOnUiThread, so this can be called from background callbacks.
	 */
	public void handleApiResult(ApiResponse response, boolean showError)
	{
		final int messageResId;

		if (response != null) {
			messageResId = ApiErrorMapper.getErrorMessageRes(response.getCode());

			// Error code 4: log out, or offer to join the community when not logged in
			if (response.getCode() == 4) {
				if (preferences.isLoggedIn()) {
					logout();
				} else {
					runOnUiThread(() -> dialogs.showJoinCommunityDialog());
				}
			}
		} else {
			messageResId = R.string.msg_api_err_server_unreachable;
		}

		if (showError) {
			runOnUiThread(() -> {
				Snackbar.make(rootLayout, messageResId, Snackbar.LENGTH_LONG).show();
			});
		}
	}
	@Override
	public boolean onItemClick(View view, int position, IDrawerItem drawerItem)
	{
		// The drawer is closed first, so every outcome below, including toasts, happens with the
		// drawer shut.
		drawerController.closeDrawer();

		switch ((int)drawerItem.getIdentifier())
		{
			case 0:
				// If page 0 is already shown, showFragment returns early and the existing
				// JokeFragment just switches category. Otherwise a new one is created. In both
				// cases currentFragment is a JokeFragment, so the cast holds.
				showFragment(0);
				((JokeFragment) currentFragment).setCategory(0);
				break;
			case 1:
				// Favorites need at least one entry. With none, a toast appears, the previous
				// highlight is restored, and the method returns false before drawerSelection is
				// updated.
				if (preferences.getFavorites().size() >= 1)
				{
					showFragment(0);
					((JokeFragment) currentFragment).setCategory(1);
				}
				else
				{
					Toast.makeText(this, getString(R.string.no_favorites_msg), Toast.LENGTH_LONG).show();

					drawerController.setSelection(drawerSelection, false);
					drawerController.closeDrawer();

					return false;
				}
				break;
			case 5:
				// Purchases start only when the device locale's country equals Germany's; any
				// other country gets a toast. Item 5 uses the donation details and item 6 the
				// remove-ads details.
				if (getResources().getConfiguration().locale.getCountry().equals(Locale.GERMANY.getCountry()))
				{
					com.android.billingclient.api.BillingFlowParams.Builder flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
							.setSkuDetails(billingHelper.getDonationDetails());
					com.android.billingclient.api.BillingFlowParams params = flowParams.build();
					billingHelper.getBillingClient().launchBillingFlow(this, params);
				}
				else
				{
					Toast.makeText(this, R.string.msg_err_expansion_unavailable, Toast.LENGTH_LONG).show();
				}
				break;
			case 6:
				if (getResources().getConfiguration().locale.getCountry().equals(Locale.GERMANY.getCountry()))
				{
					com.android.billingclient.api.BillingFlowParams.Builder flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
							.setSkuDetails(billingHelper.getRemoveAdsDetails());
					com.android.billingclient.api.BillingFlowParams params = flowParams.build();
					billingHelper.getBillingClient().launchBillingFlow(this, params);
				}
				else
				{
					Toast.makeText(this, R.string.msg_err_expansion_unavailable, Toast.LENGTH_LONG).show();
				}
				break;
			case 12:
				showFragment(6);
				break;
			case 11:
				showFragment(5);
				break;
			case 10:
				showFragment(2);
				break;
			case 9:
				// The profile opens only when both stored values differ from "-1" and "-/-";
				// otherwise the user is logged out and the activity restarts.
				String id = preferences.getUserId();
				String user = preferences.getUsername();

				if (!id.equals("-1") && !user.equals("-/-"))
				{
					showFragmentWithArgs(1, FragmentArgs.forUser(id, user));
				}
				else
				{
					logout();
				}
				break;
			case 7:
				dialogs.showRegisterForm();
				break;
			case 8:
				dialogs.showLoginForm();
				break;
		}

		// Every handled click, including the register, login and purchase buttons, ends up
		// recorded here.
		drawerSelection = (int) drawerItem.getIdentifier();
		return true;
	}
	public void onLoginSuccess(AccountResponse user)
	{
		// Replaces the stored account data with the new user. About 700 ms later, RestartTimerTask
		// restarts the activity on the Timer's thread, passing drawer identifier 9 (the profile
		// item).
		viewModel.clearCache();
		preferences.setLoggedIn(true);
		preferences.clearUser();
		preferences.setUserId(user.getId());
		preferences.setUsername(user.getUsername());
		preferences.setEmail(user.getEmail());

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Timer timer = new Timer();
				timer.schedule(new RestartTimerTask(MainActivity.this), 700);
			}
		});
	}
	public void openInstagram(String id)
	{
		Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Links.instagramUri(id));
		// Limiting the intent to one package makes startActivity throw when that app is missing;
		// the catch then opens the web URI instead.
		instagramIntent.setPackage("com.instagram.android");

		try
		{
			startActivity(instagramIntent);
		}
		catch (ActivityNotFoundException anfe)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Links.instagramWebUri(id)));
		}
	}
	public void rateApp()
	{
		analytics.logEvent("rate");

		Toast.makeText(this, R.string.dialog_rate_yes, Toast.LENGTH_LONG).show();
		// The rating flag is stored before the store opens, whatever the user then does there.
		preferences.setRate(true);

		openStore(this, getPackageName());
	}
	public void recommendApp()
	{
		analytics.logEvent("app_recommendation");

		Toast.makeText(this, R.string.dialog_app_recommendation_yes, Toast.LENGTH_LONG).show();
		preferences.setAppRecommendation(true);

		openStore(this, "com.example.pixellegends");
	}
	@Override
	public void onBackPressed()
	{
		if (drawerController.isDrawerOpen())
		{
			drawerController.closeDrawer();
		}
		else
		{
			super.onBackPressed();
		}
	}
	@Override
	@SuppressLint("RestrictedApi")
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// setOptionalIconsVisible is a restricted API, hence the lint suppression; it shows icons
		// in the overflow menu.
		if (menu instanceof MenuBuilder) {
			((MenuBuilder) menu).setOptionalIconsVisible(true);
		}

		return true;
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// The new intent goes to the current page; handleLaunchIntent does not run again.
		if (currentFragment != null)
		{
			currentFragment.onNewIntent(intent);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				toggleDrawer();
				return true;
			case R.id.rate:
				rateApp();
				return true;
			case R.id.app_recommendation:
				dialogs.showAppRecommendationDialog();
				return true;
			case R.id.about:
				dialogs.showAboutDialog();
				return true;
			case R.id.more:
				openMoreApps();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshing on every resume updates the badge when the user comes back to the app.
		loadNotifications();
	}
	public void shareText(String title, String message, String dialogTitle)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sendIntent, dialogTitle));
	}
	public AppPrefs getJokePreferences()
	{
		return preferences;
	}
	public void restart()
	{
		restartWith(new Bundle());
	}
	/**
	 * This instance finishes and a fresh one starts with the given extras, which
	 * handleLaunchIntent reads. restart() passes an empty bundle, so the new instance opens page
	 * 0.
	 */
	public void restartWith(Bundle arguments)
	{
		finish();

		Intent passIntent = new Intent(getApplicationContext(), MainActivity.class);
		passIntent.putExtras(arguments);
		startActivity(passIntent);
	}
	public void setNotificationBadge(boolean hasNewNotifications)
	{
		// Identifier 11 is the notifications item, which exists only when logged in.
		drawerController.updateBadge(11, hasNewNotifications
				? new StringHolder(getString(R.string.community_notifications_badge))
				: new StringHolder(""));
	}
	public void setTitleText(String text)
	{
		jokeNumberView.setText(text);
	}
	public boolean showInterstitialAd()
	{
		// Returns false while no interstitial is loaded, for example during a reload after closing
		// or when ads are off.
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
			return true;
		}

		return false;
	}
	public void openMoreApps()
	{
		analytics.logEvent("more");

		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Links.DEVELOPER_MARKET_URI));
		}
		catch (ActivityNotFoundException anfe)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Links.DEVELOPER_WEB_URI));
		}
	}
	public void showFragment(int id)
	{
		showFragmentWithArgs(id, null);
	}
	public void showFragmentWithArgs(int id, Bundle args)
	{
		// Asking for the page already shown does nothing. Page 4 is the exception: each call opens
		// a new instance, for example another user's profile with different args.
		if (fragmentId == id && id != 4)
		{
			return;
		}
		else
		{
			fragmentId = id;
		}

		// Pages 0, 1, 2, 5 and 6 replace the frame without a back-stack entry. Pages 3, 4 and 7
		// are added on top with an entry, so Back returns to the page below.
		boolean manageBackstack = false;
		boolean addToBackstack = true;

		switch (id)
		{
			case 0:
				manageBackstack = true;
				addToBackstack = false;
				currentFragment = new JokeFragment(this);
				break;
			case 2:
				manageBackstack = true;
				addToBackstack = false;
				currentFragment = new HomeFragment(this);
				break;
			case 3:
				currentFragment = new LikesFragment(this);
				break;
			case 4:
				currentFragment = new com.lorretro.flachwitze.ui.userprofile.UserProfileFragment(this);
				break;
			case 6:
				manageBackstack = true;
				addToBackstack = false;
				currentFragment = new UsersTabFragment(this);
				break;
			case 1:
				manageBackstack = true;
				addToBackstack = false;
				currentFragment = new UserProfileFragment(this);
				break;
			case 7:
				currentFragment = new PostFragment(this);
				break;
			case 5:
				manageBackstack = true;
				addToBackstack = false;
				currentFragment = new NotificationsFragment(this);
				break;
			default:
				throw new IllegalStateException("unrecognized fragment id: " + id);
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (manageBackstack)
		{
			transaction.replace(R.id.content_frame, currentFragment);
		}
		else
		{
			transaction.add(R.id.content_frame, currentFragment);
		}

		if (addToBackstack)
		{
			transaction.addToBackStack(null);
		}

		transaction.commit();

		// args is null when the call came through showFragment.
		currentFragment.setArguments(args);

		// updateTitle reads fragmentId, which was set above for this page.
		updateTitle();
	}
}
