/*
 * Holder for a mode group that reacts to DeliveryStatus updates from DynamicDelivery. In
 * onChanged, code 1 rebinds the group through bindMode, which clears the grey icon filter and
 * shows completion. Every other code greys the icon and hides the completion block, and only code
 * 2 shows the install percentage and spinner. bindMode and onRecycled both detach the holder as an
 * observer when subscription is set, then clear it.
 */
package app.menu.items;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;

import java.util.Objects;

import core.services.AppServices;
import app.data.ModeGroup;
import app.data.ModeRegistry;
import app.data.ModuleLoader;
import app.delivery.DeliveryStatus;
import app.delivery.DynamicDelivery;
import app.quiz.support.Logger;

public class ModuleHolder extends MenuListItem.ItemHolder implements androidx.lifecycle.Observer, View.OnClickListener {

	/**
	 * Shared desaturating filter, applied to the icon for every status code except 1.
	 */
	public static final ColorMatrixColorFilter GRAYSCALE_FILTER;

	static {
		final ColorMatrix SATURATION_MATRIX = new ColorMatrix();

		// A saturation of 0 maps each colour to grey.
		SATURATION_MATRIX.setSaturation(0);

		GRAYSCALE_FILTER = new ColorMatrixColorFilter(SATURATION_MATRIX);
	}

	public final ScalableTextView nameView;
	public final ImageView icon;

	public final TextView infoText;

	public final ViewGroup installProgressLayout;

	public final Label installLabel;

	public final View cancelButton;

	public final ProgressBar progressSpinner;

	public final Label groupLabel;

	public final ViewGroup groupProgressLayout;

	public final StarProgress groupStarProgress;

	/**
	 * When non-null, bindMode and onRecycled remove this holder from DynamicDelivery's state
	 * observers and then set this field to null.
	 */
	public ModuleLoader subscription;

	/**
	 * The group last passed to bindMode; a status of 1 rebinds it.
	 */
	public ModeGroup mode;

	public ModuleHolder(View root) {
		super(root);

		icon = root.findViewById(R.id.mode_icon);
		nameView = root.findViewById(R.id.mode_name);

		infoText = root.findViewById(R.id.module_info);

		progressSpinner = root.findViewById(R.id.module_install_spinner);
		installProgressLayout = root.findViewById(R.id.module_install_progress_layout);
		installLabel = installProgressLayout.findViewById(R.id.module_install_progress);

		cancelButton = installProgressLayout.findViewById(R.id.module_install_cancel);

		// The holder handles the cancel click itself, and onClick tells it apart by identity.
		cancelButton.setOnClickListener(this);

		groupProgressLayout = root.findViewById(R.id.group_progress_layout);
		groupLabel = groupProgressLayout.findViewById(R.id.group_progress);
		groupStarProgress = groupProgressLayout.findViewById(R.id.group_star_progress);
	}

	@Override
	public void onChanged(Object obj) {
		// The cast requires the observed source to emit DeliveryStatus. Codes outside -2 to 2 skip
		// the switch but still go through the checks below.
		DeliveryStatus deliveryStatus = (DeliveryStatus) obj;

		// status 1 shows the mode's own progress, status 2 the install progress
		switch(deliveryStatus.code) {
			case -2:
				installProgressLayout.setVisibility(View.GONE);
				infoText.setVisibility(View.GONE);
				break;
			case -1:
			case 0:
				installProgressLayout.setVisibility(View.GONE);
				infoText.setVisibility(View.VISIBLE);
				break;
			case 1:
				installProgressLayout.setVisibility(View.GONE);
				infoText.setVisibility(View.GONE);
				break;
			case 2:
				installProgressLayout.setVisibility(View.VISIBLE);
				infoText.setVisibility(View.GONE);

				long downloaded = 0;
				long total = 0;

				// Math.max keeps the divisor at least 1, so 0 of 0 gives 0%. ceil rounds up, so 1
				// of 300 gives 1%.
				double progress = Math.ceil(downloaded * 100.0 / Math.max(total, 1));
				installLabel.setText(new StringBuilder("").append((int)progress).append("%").toString());

				break;
		}

		// bindMode also removes this observer when subscription is set. In that case a status of 1
		// stops further updates to this holder.
		if(deliveryStatus.code == 1) {
			bindMode(mode);
		}
		else {
			icon.setColorFilter(GRAYSCALE_FILTER);

			groupProgressLayout.setVisibility(View.GONE);
		}

		// The spinner shows only while the code is 2.
		if(deliveryStatus.code == 2) {
			progressSpinner.setVisibility(View.VISIBLE);
		}
		else {
			progressSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == cancelButton) {
			if(subscription != null) {
				DynamicDelivery instance = DynamicDelivery.getInstance();
				Objects.requireNonNull(subscription);
				Objects.requireNonNull(instance);
			}
		}
	}

	@Override
	public void onRecycled() {
		if(subscription != null) {
			DynamicDelivery instance = DynamicDelivery.getInstance();
			Objects.requireNonNull(subscription);

			// Detaching here keeps a recycled holder from receiving status updates for the item it
			// showed before.
			instance.getState(null).removeObserver(this);

			subscription = null;
		}
	}

	public void bindMode(ModeGroup mode) {
		DynamicDelivery instance = DynamicDelivery.getInstance();

		// Rebinding drops any earlier registration first, so the holder is not left observing for
		// the previous group.
		if(subscription != null) {
			instance.getState(null).removeObserver(this);
			subscription = null;
		}

		this.mode = mode;

		// Install and info views are reset first. A null mode returns right after this reset,
		// leaving the group progress layout as it was.
		installProgressLayout.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);

		// Clears the grey filter that non-1 statuses apply.
		icon.setColorFilter(null);

		if(mode == null) {
			return;
		}

		try {
			ModeGroup.Progress progress = ModeRegistry.countProgress(mode);
			String count = String.format(AppServices.getLocaleManager().getLocale(), "%d / %d", progress.completed, progress.total);
			groupLabel.setText(count);

			groupStarProgress.maxProgress = progress.total;
			groupStarProgress.setProgress(progress.completed);

			groupProgressLayout.setVisibility(View.VISIBLE);
		}
		catch(Exception e) {
			e.printStackTrace();
			Logger.error("Error: " + e.getMessage());
			// On failure the progress layout is still shown with an empty label, and the stars
			// keep their previous values.
			groupLabel.setText("");

			groupProgressLayout.setVisibility(View.VISIBLE);
		}
	}
}
