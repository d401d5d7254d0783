/*
 * Builds spoken turn-by-turn guidance for a route stop. For each maneuver of the stop it attaches
 * four announcements (CONTINUE, FIRST, SECOND, THIRD), each with a trigger distance chosen from
 * the speed limit at the maneuver and an instruction string. computeInstruction assembles the text
 * from the action, direction, exit number and road texts, and appends an "and then" phrase for a
 * short maneuver. Road texts go through performSubstitutions to expand abbreviations. Most
 * instructions keep an unfilled %s placeholder, and formatDistance separately turns meters into a
 * spoken phrase.
 */
package com.tordevio.app.navigation.sdk;

import android.util.Log;

import com.tordevio.app.navigation.NavigationUtil;
import com.tordevio.app.routing.RouteManager.Announcement;
import com.tordevio.app.routing.RouteManager.Announcement.Type;
import com.tordevio.app.routing.RouteManager.RoadName;
import com.tordevio.app.routing.RouteManager.RoadText;
import com.tordevio.app.routing.RouteManager.RouteApiStop;
import com.tordevio.app.routing.RouteManager.TBTAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state; all methods are static and the only field is the log tag.
 */
public class Narrator {

  /**
   * Mutates the stop's actions in place by giving each one a fresh list of announcements; nothing
   * is returned.
   */
  public static void createAnnouncements(RouteApiStop stop) {

    // A null action list leaves the stop untouched; an empty list simply skips the loop.
    if (stop.getTurnByTurnActions() == null)
      return;

    for (int i = 0; i < stop.getTurnByTurnActions().size(); i++) {

      TBTAction thisAction = stop.getTurnByTurnActions().get(i);

      // The speed limit at this maneuver's offset picks long or short trigger distances: at 25 or
      // more the distances are 2400, 2400, 950 and 100, otherwise half that (1200, 1200, 475, 50).
      float speedLimit = NavigationUtil.findSpeedLimit(thisAction.getOffset(), stop.getSpans());

      TBTAction nextAction = null;
      // The last maneuver gets no next action, which turns off the "and then" chaining in
      // computeInstruction.
      if (i < stop.getTurnByTurnActions().size() - 1)
        nextAction = stop.getTurnByTurnActions().get(i + 1);

      TBTAction prevAction = null;
      if (i > 0)
        prevAction = stop.getTurnByTurnActions().get(i - 1);
      if (prevAction != null)
        prevAction.getLength().intValue();

      List<Announcement> announcements = new ArrayList<>();

      // The CONTINUE text is built here from the road type rather than through computeInstruction,
      // and it shares FIRST's distance.
      Announcement continueAnnouncement = new Announcement();
      continueAnnouncement.setType(Type.CONTINUE);

      if (speedLimit >= 25)
        continueAnnouncement.setDistance(2400);
      else
        continueAnnouncement.setDistance(1200);
      // The %s is left in place for a distance phrase.
      continueAnnouncement.setInstruction("Follow the " + thisAction.getRoadType() + " for %s");
      Log.d(LOG_TAG, continueAnnouncement.getInstruction());

      announcements.add(continueAnnouncement);

      Announcement first = new Announcement();
      first.setType(Type.FIRST);

      /* Compute the FIRST distance */
      if (speedLimit >= 25)
        first.setDistance(2400);
      else
        first.setDistance(1200);

      // FIRST and SECOND instructions start with "In %s"; THIRD is phrased as an immediate "Now
      // ..." prompt.
      first.setInstruction(computeInstruction(thisAction, nextAction, first.getType()));
      Log.d(LOG_TAG, first.getInstruction());

      announcements.add(first);

      Announcement second = new Announcement();
      second.setType(Type.SECOND);

      /* Compute the SECOND distance */
      if (speedLimit >= 25)
        second.setDistance(950);
      else
        second.setDistance(475);

      second.setInstruction(computeInstruction(thisAction, nextAction, second.getType()));
      Log.d(LOG_TAG, second.getInstruction());

      announcements.add(second);

      Announcement third = new Announcement();
      third.setType(Type.THIRD);

      /* Compute the THIRD distance */
      if (speedLimit >= 25)
        third.setDistance(100);
      else
        third.setDistance(50);

      third.setInstruction(computeInstruction(thisAction, nextAction, third.getType()));
      Log.d(LOG_TAG, third.getInstruction());

      announcements.add(third);

      // Replaces any list the action already held, in the order CONTINUE, FIRST, SECOND, THIRD.
      thisAction.setAnnouncements(announcements);
    }

    return;
  }

  /**
   * Returns an empty string when nothing matches, e.g. for the CONTINUE type of most actions or an
   * unknown action, unless a next-action phrase is appended. Example: action "turn", direction
   * "left", next road named "Main St", type SECOND gives "In %s, turn left onto Main Street".
   */
  private static String computeInstruction(TBTAction action, TBTAction nextAction, Type announcementType) {

    StringBuilder sb = new StringBuilder();
    handleAction:
    {

      // For maneuvers shorter than 300, we add the next maneuver to the current
      boolean handleNext = false;
      // Example: a maneuver of length 250 followed by a right turn gets " and then turn right"
      // appended; at 300 or more nothing is chained.
      if (nextAction != null && action.getLength() < 300) {
        handleNext = true;
      }

      String roadname = getRoadName(action);
      String exit = getExit(action);

      // The action name is lowercased, so the match ignores case.
      switch (action.getAction().toLowerCase()) {

        case "roundaboutenter":
          switch (announcementType) {
            case FIRST:
            case SECOND:
              sb.append("In %s, enter the roundabout");
              break;
            case THIRD:
              sb.append("Now enter the roundabout");
              break;
            // CONTINUE appends nothing for this action.
            case CONTINUE:
          }
          break;

        case "roundaboutexit":
          switch (announcementType) {
            case FIRST:
              sb.append("In %s, exit the roundabout");
              break;

            case SECOND:
              sb.append("In %s, exit the roundabout");
              // Only SECOND names the road; FIRST and THIRD stay short.
              if (roadname != null)
                sb.append(" toward ").append(roadname);
              break;
            case THIRD:
              sb.append("Now exit the roundabout");
              break;

            case CONTINUE:
          }
          break;

        case "turn":
          switch (announcementType) {
            case FIRST:
              sb.append("In %s, turn " + action.getDirection());
              break;

            case SECOND:
              sb.append("In %s, turn " + action.getDirection());
              if (roadname != null)
                sb.append(" onto ").append(roadname);
              break;

            case THIRD:
              sb.append("Now turn " + action.getDirection());
              break;

            case CONTINUE:
          }
          break;

        case "keep":
          switch (announcementType) {
            case FIRST:
              sb.append("In %s, keep " + action.getDirection());
              // FIRST only mentions that there is an exit, while SECOND spells out its number.
              if (exit != null)
                sb.append(" to take the exit");
              break;

            case SECOND:
              sb.append("In %s, keep " + action.getDirection());
              if (exit != null)
                sb.append(" to take exit ").append(exit);
              // Toward text from the current road is preferred; the next road's name is used only
              // when there is none.
              String keepToward = getToward(action);
              if (keepToward != null)
                sb.append(" towards ").append(keepToward);
              else if (roadname != null)
                sb.append(" onto ").append(roadname);
              break;

            case THIRD:
              sb.append("Now keep " + action.getDirection());
              break;

            case CONTINUE:
          }
          break;

        case "exit":
          switch (announcementType) {
            case FIRST:
              sb.append("In %s, take the exit");
              break;

            case SECOND:
              // Falls back to "take the exit" when the action has no exit-sign number.
              sb.append("In %s, ");
              if (exit != null)
                sb.append("take exit ").append(exit);
              else
                sb.append("take the exit");
              String toward = getToward(action);
              if (toward != null)
                sb.append(" towards ").append(toward);
              break;

            case THIRD:
              // Unlike the other THIRD prompts, this one has no "Now".
              sb.append("Take the exit");
              break;

            case CONTINUE:
          }
          break;

        /* Highway actions */

        case "enterhighway": {

          String direction = action.getDirection();

          switch (announcementType) {
            case FIRST:
              // A null or "middle" direction gives a plain join without a turn.
              if (direction == null || "middle".equals(direction))
                sb.append("In %s, join the highway");
              else
                sb.append("In %s, turn " + direction + " to join the highway");
              break;

            case SECOND:
              if (direction == null || "middle".equals(direction))
                sb.append("In %s, join the highway");
              else {
                // Example: direction "right", road "I-95", toward "Boston" gives "In %s, turn
                // right to join the Interstate 95 towards Boston".
                sb.append("In %s, turn " + direction + " to join the ");
                if (roadname != null)
                  sb.append(roadname);
                else
                  sb.append("highway");
                String toward2 = getToward(action);
                if (toward2 != null)
                  sb.append(" towards ").append(toward2);
              }
              break;

            case THIRD:
              if (direction == null || "middle".equals(direction))
                sb.append("Now join the highway");
              else {
                sb.append("Now turn " + direction + " to join the highway");
              }
              break;

            case CONTINUE:
          }
        }
        break;

        case "continuehighway":
          switch (announcementType) {

            case FIRST:
              sb.append("In %s, keep " + action.getDirection());
              if (exit != null)
                sb.append(" to take the exit");
              break;

            case SECOND:
              sb.append("In %s, keep " + action.getDirection());
              if (exit != null)
                sb.append(" to take exit ").append(exit);
              // For this action the road name follows "towards", not "onto".
              if (roadname != null)
                sb.append(" towards ").append(roadname);
              break;

            case THIRD:
              sb.append("Now keep " + action.getDirection());
              break;

            case CONTINUE:
          }
          break;

        case "depart":
          // Ignores the announcement type, so all four types, CONTINUE included, get the same
          // text.
          sb.append("Follow the " + action.getRoadType() + " for %s");
          break;

        case "continue":

          switch (announcementType) {
            case FIRST:
              sb.append("In %s, continue straight");
              break;

            case SECOND:
              sb.append("In %s, continue straight");
              if (roadname != null)
                sb.append(" on ").append(roadname);

              break;

            case THIRD:
              sb.append("Now continue straight");
              break;

            case CONTINUE:
          }
          break;

        case "uturn":

          switch (announcementType) {
            case FIRST:
              sb.append("In %s, make a uturn ");
              break;

            case SECOND:
              sb.append("In %s, make a uturn");
              if (roadname != null)
                sb.append(" onto ").append(roadname);

              break;

            case THIRD:
              sb.append("Now make a uturn");
              break;

            case CONTINUE:
          }
          break;

        case "arrive":
          switch (announcementType) {

            case FIRST:
              sb.append("You will arrive at your destination in %s");
              break;

            case SECOND:
              sb.append("You will arrive at your destination in %s");
              break;

            case THIRD:
              // THIRD is phrased as already arrived, not as a countdown.
              sb.append("You have arrived at your destination");
              break;

            case CONTINUE:
          }
          break;

        default:
          // Leaves the builder empty, but a next-action phrase can still be appended below.
          Log.d(LOG_TAG, "Unknown maneuver action: " + action.getAction());
      }

      // When the current action added no text (e.g. CONTINUE), the result starts with the chained
      // phrase, such as " and then enter the roundabout".
      if (handleNext)
        handleNextAction(sb, nextAction, announcementType);
    }

    return sb.toString();
  }

  /**
   * Reads the next road: a highway with numbers is named by its first number, otherwise by its
   * first name, and the first toward text is the fallback when that value is null. A road with no
   * next-road data yields null.
   */
  private static String getRoadName(TBTAction action) {

    String roadname = null;

    if (action.getNextRoad() != null) {

      RoadName nextRd = action.getNextRoad();
      List<RoadText> numbers = nextRd.getNumber();
      List<RoadText> names = nextRd.getName();
      List<RoadText> towards = nextRd.getToward();

      // Highways are announced by number, other roads by name; fall back to the toward text.
      if (nextRd.getType() != null && nextRd.getType().equals("highway") && numbers != null)
        roadname = numbers.get(0).getValue();
      else if (names != null) {
        // Inside this branch names is non-null, so the first name is always the one taken.
        roadname = (names == null && numbers != null) ? numbers.get(0).getValue() : names.get(0).getValue();
      }

      if (roadname == null && towards != null)
        roadname = towards.get(0).getValue();

    }
    // Example: highway number "I-95" comes back as "Interstate 95".
    return performSubstitutions(roadname);
  }

  /**
   * Returns the first exit-sign number as given, without abbreviation substitution, or null when
   * there is no sign or no number.
   */
  private static String getExit(TBTAction action) {
    String exit = null;

    if (action.getExitSign() != null && action.getExitSign().getNumber() != null)
      exit = action.getExitSign().getNumber().get(0).getValue();

    return exit;
  }

  /**
   * Reads toward text from the current road, unlike getRoadName, which uses the next road; an
   * empty list yields null.
   */
  private static String getToward(TBTAction action) {
    String toward = null;
    List<RoadText> towards;

    if (action.getCurrentRoad() != null && action.getCurrentRoad().getToward() != null) {
      towards = action.getCurrentRoad().getToward();
      if (towards != null && towards.size() > 0)
        toward = towards.get(0).getValue();
    }

    return performSubstitutions(toward);
  }

  /**
   * Appends a short " and then ..." phrase for the following maneuver. For turn and keep, the next
   * road's name is added only to THIRD prompts.
   */
  private static void handleNextAction(StringBuilder sb, TBTAction nextAction, Type announcementType) {

    switch (nextAction.getAction().toLowerCase()) {

      case "roundaboutenter":
        sb.append(" and then enter the roundabout");
        break;

      case "roundaboutexit":
        int exit = nextAction.getExit();

        sb.append(" and then take the ");
        // Example: exit 3 gives " and then take the third exit"; a value outside 1 to 12 appends
        // no ordinal, leaving " and then take the  exit".
        switch (exit) {
          case 1:
            sb.append("first");
            break;
          case 2:
            sb.append("second");
            break;
          case 3:
            sb.append("third");
            break;
          case 4:
            sb.append("fourth");
            break;
          case 5:
            sb.append("fifth");
            break;
          case 6:
            sb.append("sixth");
            break;
          case 7:
            sb.append("seventh");
            break;
          case 8:
            sb.append("eigth");
            break;
          case 9:
            sb.append("ninth");
            break;
          case 10:
            sb.append("tenth");
            break;
          case 11:
            sb.append("eleventh");
            break;
          case 12:
            sb.append("twelfth");
            break;
        }
        sb.append(" exit");
        break;

      case "turn":
        sb.append(" and then turn " + nextAction.getDirection());
        if (announcementType == Type.THIRD) {
          String name = getRoadName(nextAction);
          if (name != null)
            sb.append(" onto " + name);
        }
        break;

      case "exit":
        sb.append(" and then take the exit");
        break;

      case "enterhighway":
        sb.append(" and then enter the highway");
        break;

      case "continuehighway":
        sb.append(" and then continue on the highway");
        break;

      case "continue":
        sb.append(" and then continue straight");
        break;

      case "uturn":
        sb.append(" and then make a uturn");
        break;

      case "keep":
        sb.append(" and then keep " + nextAction.getDirection());
        if (announcementType == Type.THIRD) {
          String name = getRoadName(nextAction);
          if (name != null)
            sb.append(" onto " + name);
        }
        break;

      case "arrive":
        sb.append(" and then you will arrive at your destination");
        break;

      default:
        Log.d(LOG_TAG, "Unrecognized next action: " + nextAction.getAction());
    }


  }

  // A hack to fix up some of the possible shorthand weirdness that comes back.
  private static String performSubstitutions(String street) {

    // Null passes through, so callers can still test for a missing name after substitution.
    if (street == null)
      return null;

    String newStreet = street;

    // Each pattern is a regex applied in order. Those without word boundaries, like Pkwy or Hwy,
    // also match inside longer words, while Ter and Ave must end a word.
    newStreet = newStreet.replaceAll("Pkwy", "Parkway");
    newStreet = newStreet.replaceAll("Ter\\b", "Terrace");
    newStreet = newStreet.replaceAll("Trl", "Trail");
    newStreet = newStreet.replaceAll("Blvd", "Boulevard");
    newStreet = newStreet.replaceAll("Expy", "Expressway");
    newStreet = newStreet.replaceAll("Hwy", "Highway");
    newStreet = newStreet.replaceAll("Fwy", "Freeway");
    newStreet = newStreet.replaceAll("Tpke", "Turnpike");
    newStreet = newStreet.replaceAll("\\bJct\\b", "Junction");
    newStreet = newStreet.replaceAll("\\bBywy\\b", "Byway");
    newStreet = newStreet.replaceAll("\\bByp\\b", "Bypass");
    newStreet = newStreet.replaceAll("\\bFt\\b", "Fort");
    newStreet = newStreet.replaceAll("\\bDr\\b", "Drive");
    newStreet = newStreet.replaceAll("\\bMt\\b", "Mount");
    newStreet = newStreet.replaceAll("Ave\\b", "Avenue");
    // Word boundaries keep short forms from matching inside names, e.g. "St Louis Ave" becomes
    // "Street Louis Avenue" but "Stone" is untouched.
    newStreet = newStreet.replaceAll("\\bSt\\b", "Street");
    newStreet = newStreet.replaceAll("\\bRd\\b", "Road");
    newStreet = newStreet.replaceAll("\\bPl\\b", "Place");
    newStreet = newStreet.replaceAll("\\bLn\\b", "Lane");
    newStreet = newStreet.replaceAll("\\bCir\\b", "Circle");
    newStreet = newStreet.replaceAll("\\bCt\\b", "Court");
    newStreet = newStreet.replaceAll("\\bTrce\\b", "Trace");
    newStreet = newStreet.replaceAll("\\bCrk\\b", "Creek");
    newStreet = newStreet.replaceAll("\\bPlz\\b", "Plaza");
    newStreet = newStreet.replaceAll("\\bBrg\\b", "Bridge");
    newStreet = newStreet.replaceAll("\\bMdws\\b", "Meadows");
    newStreet = newStreet.replaceAll("I-", "Interstate ");
    // Two-letter compass forms have no word boundary and run before the single letters, so "NW 5th
    // St" becomes "North West 5th Street". Single letters are replaced only as whole words, e.g.
    // "N Main" becomes "North Main".
    newStreet = newStreet.replaceAll("NW", "North West");
    newStreet = newStreet.replaceAll("NE", "North East");
    newStreet = newStreet.replaceAll("SW", "South West");
    newStreet = newStreet.replaceAll("SE", "South East");
    newStreet = newStreet.replaceAll("\\bN\\b", "North");
    newStreet = newStreet.replaceAll("\\bS\\b", "South");
    newStreet = newStreet.replaceAll("\\bE\\b", "East");
    newStreet = newStreet.replaceAll("\\bW\\b", "West");

    return newStreet;
  }

  /**
   * Turns a distance in meters into a spoken phrase by picking the first band the value falls
   * under. Example: 500 meters gives "1/3 of a mile", 2000 gives "1 and 1/4 of a mile", and 2700
   * or more is rounded to whole miles.
   */
  public static String formatDistance(double metersRemaining) {
    double feetRemaining = metersRemaining / NavigationUtil.FT_TO_METERS;
    double milesRemaining = metersRemaining * NavigationUtil.METERS_TO_MILES;

    String labelText = "";

    // Anything under 50 meters is floored to "50 feet"; from 50 to under 300 meters the feet are
    // rounded to the nearest hundred.
    if (metersRemaining < 50)
      labelText = "50 feet";
    else if (metersRemaining < 300)
      labelText = Math.round(feetRemaining / 100f) * 100 + " feet";
    else if (metersRemaining < 475)
      labelText = "1/4 of a mile";
    else if (metersRemaining < 600)
      labelText = "1/3 of a mile";
    else if (metersRemaining < 1000)
      labelText = "1/2 of a mile";
    else if (metersRemaining < 1400)
      labelText = "3/4 of a mile";
    else if (metersRemaining < 1800)
      labelText = "1 mile";
    else if (metersRemaining < 2200)
      labelText = "1 and 1/4 of a mile";
    else if (metersRemaining < 2700)
      labelText = "1 and 1/2 of a mile";
    else
      labelText = Math.round(milesRemaining) + " miles";

    return labelText;

  }

  /**
   * Canonical class name used as the tag for every debug log in this class.
   */
  private static final String LOG_TAG = Narrator.class.getCanonicalName();
}
