/*
 * Lifecycle, ad setup and removal hooks, plus access to two ad managers.
 */
package app.ads;

public interface AdHost {
	
	void onPause();
	
	void onResume();
	
	void onDestroy();
	
	AdManager getAdManager();
	
	AdManager getOtherAdManager();
	
	void initAds();
	
	void removeAds();
	
}
