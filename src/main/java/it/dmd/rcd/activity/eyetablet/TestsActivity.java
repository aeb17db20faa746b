/*
 * Shows one near-vision test at a time in the rl_disegno container, picking the fragment from the
 * current test ID held in a NearVisionTestsModel that arrives in the launching intent under
 * "model". The model's current test and its current group's test array are the shared state. Each
 * step method finds the current ID's position in that array, writes a neighbouring ID back into
 * the model, and then calls setTestFragment to swap the displayed fragment. onCreate must load the
 * model before any of these run.
 */
package it.dmd.rcd.activity.eyetablet;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.util.Debug;

import org.json.JSONObject;

public class TestsActivity extends AbstractActivity {

	private NearVisionTestsModel nearVisionTestsModel;

	private FragmentManager fragmentManager;
	/**
	 * Held in fields but only used inside setTestFragment's runnable; a fresh transaction is begun
	 * on every call.
	 */
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nvt);

		// getSerializableExtra returns null when the extra is missing, and the next call would
		// then throw a NullPointerException at getCurrentTest.
		nearVisionTestsModel = (NearVisionTestsModel) getIntent().getSerializableExtra("model");
		setTestFragment();
	}

	public NearVisionTestsModel getNearVisionTestsModel() {
		return nearVisionTestsModel;
	}

	public void setTestFragment() {
		Log.e(getClass().getName(), "Setto Fragment test : " + nearVisionTestsModel.getCurrentTest());
		final Fragment frg = this.getFragmentForTestID(nearVisionTestsModel.getCurrentTest());
		// An ID with no mapped fragment leaves the previous fragment on screen, even though the
		// step methods have already moved the model on.
		if (frg != null) {

			// Posting through runOnUiThread lets the step methods be called from any thread; on
			// the main thread the runnable runs at once.
			runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					fragmentManager = getSupportFragmentManager();
					transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.rl_disegno, frg);
					try {
						transaction.commit();
					} catch (Exception e) {
						// A failed commit is only logged, and executePendingTransactions still
						// runs afterwards.
						Debug.error(getClass().getCanonicalName() + ".onResume: err: " + e.getMessage());
					}
					// Forces the replace to finish now, so the new fragment is attached before run
					// returns.
					fragmentManager.executePendingTransactions();
				}
			});
		}
	}

	/**
	 * Moves one position forward and wraps from last to first, so group {3,5,9} at 9 goes to 3. If
	 * the current ID is not in the group, nothing changes.
	 */
	public void startNextTest() {
		int[] tests = nearVisionTestsModel.getCurrentGroupTests();
		for (int i = 0; i < tests.length; i++) {
			if (nearVisionTestsModel.getCurrentTest() == tests[i]) {
				if (i == (tests.length - 1)) {
					nearVisionTestsModel.setCurrentTest(tests[0]);
					setTestFragment();
				} else {
					nearVisionTestsModel.setCurrentTest(tests[i + 1]);
					setTestFragment();
				}
				break;
			}
		}
	}

	/**
	 * Mirror of startNextTest, wrapping from first to last; any exception is printed and
	 * swallowed.
	 */
	public void startPreviousTest() {
		try {
			int[] tests = nearVisionTestsModel.getCurrentGroupTests();
			for (int i = 0; i < tests.length; i++) {
				if (nearVisionTestsModel.getCurrentTest() == tests[i]) {
					if (i == 0) {
						nearVisionTestsModel.setCurrentTest(tests[tests.length - 1]);
						setTestFragment();
					} else {
						nearVisionTestsModel.setCurrentTest(tests[i - 1]);
						setTestFragment();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Jumps two positions forward with wraparound. With five tests, index 3 goes to index 0 and
	 * index 4 gives (4+2)%5 = 1. With a single test, it stays on itself.
	 */
	public void startNext2ndTest() {
		int[] tests = nearVisionTestsModel.getCurrentGroupTests();
		for (int i = 0; i < tests.length; i++) {
			if (nearVisionTestsModel.getCurrentTest() == tests[i]) {
				if (i == (tests.length - 2)) {
					nearVisionTestsModel.setCurrentTest(tests[0]);
					setTestFragment();
				} else {
					nearVisionTestsModel.setCurrentTest(tests[(i + 2) % tests.length]);
					setTestFragment();
				}
				break;
			}
		}
	}

	/**
	 * Jumps two positions back with wraparound. With five tests, index 0 gives (0-2+5)%5 = 3 and
	 * index 1 goes to index 4.
	 */
	public void startPrevious2ndTest() {
		int[] tests = nearVisionTestsModel.getCurrentGroupTests();
		for (int i = 0; i < tests.length; i++) {
			if (nearVisionTestsModel.getCurrentTest() == tests[i]) {
				if (i == 1) {
					nearVisionTestsModel.setCurrentTest(tests[tests.length - 1]);
					setTestFragment();
				} else {
					nearVisionTestsModel.setCurrentTest(tests[(i - 2 + tests.length) % tests.length]);
					setTestFragment();
				}
				break;
			}
		}
	}


	// Maps a test ID to the fragment that displays it; unknown IDs yield null.
	private Fragment getFragmentForTestID(int testID) {
		switch (testID) {

			// Several IDs share one fragment class, and every call creates a new instance.
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 14:
			case 19:
			case 48:
			case 49:
			case 50:
				return new it.dmd.rcd.nvtests.ottotipi.Fragment();

			case 10:
				return new it.dmd.rcd.nvtests.redgreen.Fragment();

			case 17:
				return new it.dmd.rcd.nvtests.ishihara.Fragment();

			case 18:
				return new it.dmd.rcd.nvtests.amsler.Fragment();

			case 20:
				return new it.dmd.rcd.nvtests.worth.Fragment();

			case 21:
				return new it.dmd.rcd.nvtests.clock.Fragment();

			case 22:
			case 26:
			case 34:
				return new it.dmd.rcd.nvtests.balance.Fragment();

			case 23:
				return new it.dmd.rcd.nvtests.crosscylinderdots.Fragment();

			case 25:
				return new it.dmd.rcd.nvtests.circularopto.Fragment();

			case 28:
			case 29:
				return new it.dmd.rcd.nvtests.grid.Fragment();

			case 32:
			case 33:
				return new it.dmd.rcd.nvtests.mire.Fragment();

			case 35:
				return new it.dmd.rcd.nvtests.halfclock.Fragment();

			case 36:
			case 37:
				return new it.dmd.rcd.nvtests.coincidence.Fragment();

			case 41:
				return new it.dmd.rcd.nvtests.stereotriangle.Fragment();

			case 42:
				return new it.dmd.rcd.nvtests.stereobalance.Fragment();

			case 43:
			case 58:
				return new it.dmd.rcd.nvtests.crossmkh.Fragment();

			case 44:
				return new it.dmd.rcd.nvtests.indicator.Fragment();

			case 45:
			case 46:
			case 117:
				return new it.dmd.rcd.nvtests.osterbergst.Fragment();

			case 51:
				return new it.dmd.rcd.nvtests.fixpoint.Fragment();

			case 53:
			case 55:
			case 56:
				return new it.dmd.rcd.nvtests.malletoxo.Fragment();

			case 57:
			case 62:
				return new it.dmd.rcd.nvtests.circularoptobio.Fragment();

			case 100:
				return new it.dmd.rcd.nvtests.nvread.Fragment();

			case 101:
				return new it.dmd.rcd.nvtests.newspaper.Fragment();

			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
				return new it.dmd.rcd.nvtests.images.Fragment();

			case 108:
				return new it.dmd.rcd.nvtests.duane.Fragment();

			case 109:
				return new it.dmd.rcd.nvtests.jaeger.Fragment();

			case 110:
				return new it.dmd.rcd.nvtests.anaglyph.Fragment();

			case 118:
				return new it.dmd.rcd.nvtests.prismbalance.Fragment();
		}
		return null;
	}
	

	/**
	 * Ignores the view and finishes this activity.
	 */
	public void pressReturnButton(View view) {
		finish();
	}


	/**
	 * The refresh, data-model and setup callbacks required by AbstractActivity do nothing here.
	 */
	@Override
	protected void refreshGUI() {

	}

	@Override
	public void newDataModelReceived(JSONObject dataModel) {

	}

	@Override
	public void setupHasChanged() {

	}

}
