package com.tordevio.app.navigation.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Information about the progress along route, both by section and by maneuver.
 */
public class RouteProgress {

	public int sectionIndex;
	public float speedLimit;
	public double percentage;

	public String countryCode;

	/**
	 * Each list is a single slot: updates replace index 0, so it holds at most one entry.
	 */
	private List<ManeuverProgress> maneuverProgressList = new ArrayList<ManeuverProgress>();
	private List<SectionProgress> sectionProgressList = new ArrayList<SectionProgress>();

	/**
	 * remember latest section progress or add it new if it was not ready by then
	 * 
	 * @param sectionProgress
	 */
	public void updateSection(SectionProgress sectionProgress) {
		if (sectionProgressList.size() > 0) {
			sectionProgressList.set(0, sectionProgress);
		} else {
			sectionProgressList.add(sectionProgress);
		}
	}

	/**
	 * remember latest maneuver progress or add it new if it was not ready by then
	 * 
	 * @param maneuverProgress
	 */
	public void updateManeuver(ManeuverProgress maneuverProgress) {
		if (maneuverProgressList.size() > 0) {
			maneuverProgressList.set(0, maneuverProgress);
		} else {
			maneuverProgressList.add(maneuverProgress);
		}
	}

	/**
	 * Null until updateManeuver is first called.
	 */
	public ManeuverProgress getManeuverProgress() {
		if (maneuverProgressList.size() > 0) {
			return maneuverProgressList.get(0);
		} else {
			return null;

		}
	}

	/**
	 * Null until updateSection is first called.
	 */
	public SectionProgress getSectionProgress() {
		if (sectionProgressList.size() > 0) {
			return sectionProgressList.get(0);
		} else {
			return null;

		}
	}

}
