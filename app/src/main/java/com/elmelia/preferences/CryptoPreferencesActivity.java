/*
 * Lets the user choose, for one email address passed in the intent, whether encryption keys are
 * picked automatically or come from a list they edit. onCreate builds the screen in code: a
 * chooser text at the top bound to S/MIME and PGP, then a radio group holding the automatic option
 * with its description, and the manual option with a container for the crypto bar. The one-element
 * cryptoModes array holds the current mode. Stored keys for the address and that mode decide which
 * radio starts checked, and onDestroy writes the choice back.
 */
package com.elmelia.preferences;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.views.ViewBuilder;
import com.elmelia.CryptoBar;
import com.elmelia.DisplayNames;
import com.elmelia.DrawableUtils;
import com.elmelia.Strings;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messagecompose.LoadMoreState;
import com.elmelia.activity.messagecompose.ExpandState;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.activity.messagecompose.RecipientMatcher;
import com.elmelia.activity.messagecompose.SignerAdapter;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto.CryptoMode;

import java.util.List;

public class CryptoPreferencesActivity extends MdActivity {

	/**
	 * Holds the email address read from the "Email" extra; every key lookup and save uses it, and
	 * it is null when the intent has no such extra.
	 */
	private ValueHolder state = new ValueHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before anything reads state.value, because getThemeId and the key store calls
		// all use that address.
		readIntentExtras();

		ViewBuilder scroll = ViewBuilder.of(new ScrollView(this));
		setContentView(scroll.view());

		ViewBuilder column = ViewBuilder.child(scroll, new LinearLayout(this)).orientation(LinearLayout.VERTICAL).width(FILL_PARENT).height(WRAP_CONTENT);

		Drawable gray = DrawableUtils.colorDrawable(0xFF808080);

		ViewBuilder descriptionBuilder = ViewBuilder.child(column, new TextView(this)).width(WRAP_CONTENT).height(WRAP_CONTENT).background(gray);

		ViewBuilder radioGroupBuilder = ViewBuilder.child(column, new RadioGroup(this)).width(FILL_PARENT).height(WRAP_CONTENT);

		autoDecideRadio = (RadioButton) //
				ViewBuilder.child(radioGroupBuilder, new RadioButton(this)).width(WRAP_CONTENT).height(WRAP_CONTENT) //
						.text(Strings.localize("Allow ElmeLia to decide")) //
						.indent(DensityUtils.dpToPx(16)) //
						.view();

		descriptionView = (TextView) //
				ViewBuilder.child(radioGroupBuilder, new TextView(this)).width(FILL_PARENT).height(WRAP_CONTENT) //
						.indent(DensityUtils.dpToPx(16)) //
						.text(Strings.cryptoAutoDescription()) //
						.view();

		specifyRadio = (RadioButton) //
				ViewBuilder.child(radioGroupBuilder, new RadioButton(this)).width(WRAP_CONTENT).height(WRAP_CONTENT) //
						.text(Strings.localize("Use what I specify")) //
						.indent(DensityUtils.dpToPx(16)) //
						.view();

		specifyContainer = (LinearLayout) ViewBuilder.child(radioGroupBuilder, new LinearLayout(this)).orientation(LinearLayout.VERTICAL).width(FILL_PARENT).height(FILL_PARENT).indent(DensityUtils.dpToPx(16)).view();

		// One listener serves both radios, so clicking either one goes through the same handler.
		CollectionUtils.setOnClickListener(new CheckBoxListener(this), autoDecideRadio, specifyRadio);

		// -----------------

		cryptoBar = new CryptoBar(specifyContainer);
		composeCrypto = new SignerAdapter(this);
		// The bar sits inside specifyContainer, so it is shown or hidden together with the manual
		// option.
		cryptoBar.attach(composeCrypto);

		// -----------------------------------------------------

		CryptoPreferencesFirstAction add = new CryptoPreferencesFirstAction(this);
		CryptoPreferencesSecondAction save = new CryptoPreferencesSecondAction(this);

		List<CryptoMode> modes = CollectionUtils.toList(CryptoMode.SMIME, CryptoMode.PGP_MIME);
		DisplayNames labels = new DisplayNames(CollectionUtils.toList("S/MIME", "PGP"));
		// The chooser gets the shared cryptoModes array and the two actions; modes and labels are
		// parallel lists, with S/MIME at index 0 and PGP at index 1.
		ViewHelpers.bindChooser((TextView) descriptionBuilder.view(), cryptoModes, add, save, modes, labels);

		// -----------------------------------------------------

		refreshState();

		keyHelper.init();
		keyHelper.refresh();

		// Runs again after the key controller is set up, so the checked radio matches the stored
		// keys; refreshState already made the same check before init.
		getThemeId();
	}

	// ///////////////////////////////////////////////////////////////

	protected CryptoPreferencesActivity initAppState() {
		return this;
	}

	// ///////////////////////////////////////////////////////////////

	private RadioButton autoDecideRadio;
	private RadioButton specifyRadio;

	private LinearLayout specifyContainer;

	private CryptoBar cryptoBar;
	private SignerAdapter composeCrypto;

	/**
	 * Single-slot holder for the current mode, starting at S/MIME; getCurrentMode reads slot 0,
	 * and the array itself is handed to the chooser in onCreate.
	 */
	CryptoMode[] cryptoModes = new CryptoMode[] { CryptoMode.SMIME };

	private void getThemeId() {
		String email = state.value;
		// No stored keys (null or empty) for this address and mode selects the automatic option;
		// any stored key selects the manual one.
		if (CollectionUtils.isNullOrEmpty(cryptoStore.getKeys(email, getCurrentMode()))) {
			autoDecideRadio.setChecked(true);
		} else {
			specifyRadio.setChecked(true);
		}
	}

	private CryptoMode getCurrentMode() {
		return cryptoModes[0];
	}

	// ///////////////////////////////////////////////////////////////

	private CryptoKeyListController keyHelper = new CryptoKeyListController(this);

	// ///////////////////////////////////////////////////////////////

	private TextView descriptionView;

	// ///////////////////////////////////////////////////////////////

	public void themeHolder() {
		// Stores the controller's key list as it is, without the normalizing that saveCryptoMode
		// applies; in automatic mode nothing is stored or cleared.
		if (!autoDecideRadio.isChecked()) {
			String email = state.value;
			List<Recipient> addresses = keyHelper.getKeys();
			CryptoMode mode = getCurrentMode();
			cryptoStore.setKeys(email, mode, addresses);
		}
	}

	// ///////////////////////////////////////////////////////////////

	private EncryptionPreferencesCache cryptoStore = CommonHelper.getPreferencesService();

	private void readIntentExtras() {
		Intent intent = getIntent();
		state.value = intent.getStringExtra("Email");
	}

	public String initTheme() {
		return state.value;
	}

	// ///////////////////////////////////////////////////////////////

	public void applyCryptoMode(CryptoMode mode, List<Recipient> recipients) {
		// A fresh expand state with LoadMoreState.None is built on each call, so every bind starts
		// from that state.
		ExpandState cryptoState = new ExpandState(LoadMoreState.None);
		composeCrypto.bind(mode, recipients, cryptoState, true);
	}

	// ///////////////////////////////////////////////////////////////

	final void saveCurrentMode() {
		CryptoMode mode = getCurrentMode();
		saveCryptoMode(mode);
	}

	final void refresh() {
		refreshUi();
	}

	private void refreshState() {
		refreshUi();
	}

	private void refreshUi() {
		getThemeId();
		keyHelper.refresh();
	}

	/**
	 * Exactly one of the description and the manual container is visible at a time, following the
	 * automatic radio.
	 */
	final void updateVisibility() {
		if (autoDecideRadio.isChecked()) {
			CollectionUtils.show(descriptionView);
			CollectionUtils.hide(specifyContainer);
		} else {
			CollectionUtils.hide(descriptionView);
			CollectionUtils.show(specifyContainer);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves after the parent's onDestroy, still reading the radio and the key controller, for
		// the mode current at that moment.
		saveCryptoMode(getCurrentMode());
	}

	public void saveCryptoMode(CryptoMode mode) {
		String email = state.value;
		// Automatic clears any stored keys for the address and mode, so the next load finds none
		// and checks the automatic radio again.
		if (autoDecideRadio.isChecked()) {
			cryptoStore.clearKeys(email, mode);
		} else {
			cryptoStore.setKeys(email, mode, getRecipients());
		}
	}

	private List<Recipient> getRecipients() {
		List<Recipient> items = keyHelper.getKeys();
		// Keys go through RecipientMatcher.normalize before they are stored.
		return RecipientMatcher.normalize(items);
	}

}
