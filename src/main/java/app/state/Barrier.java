/*
 * Places a barrier edge on one chosen side of its referenced widgets, using the most extreme
 * offset among them on that side. Two paths fill it in. resolve and updateConstraints work
 * directly on resolution anchors, and only when the parent enables optimization flag 2.
 * addToSolver instead states the barrier as relations in the linear system. resolve fills the
 * anchors list that updateConstraints scans, and reset empties that list.
 */
package app.state;

import java.util.ArrayList;

import solver.LinearSystem;
import solver.SolverVariable;

public class Barrier extends ConstraintHelper {
  /**
   * When false, every pass skips widgets whose isFlexible returns false.
   */
  private boolean allowsGoneWidgets = true;
  // 0: left, 1: right, 2: top, 3: bottom
  private int barrierType = 0;

  /**
   * Same-side resolution anchors of the referenced widgets, rebuilt by resolve.
   */
  private ArrayList<ResolutionAnchor> anchors = new ArrayList<>(4);

  public void setAllowsGoneWidgets(boolean allowsGoneWidgets) {
    this.allowsGoneWidgets = allowsGoneWidgets;
  }

  public void setBarrierType(int barrierType) {
    this.barrierType = barrierType;
  }

  @Override
  public void reset() {
    super.reset();
    anchors.clear();
  }

  @Override
  public void updateConstraints() {
    // Starting value for the scan: MAX_VALUE for left and top, so the smallest offset wins, and 0
    // for right and bottom, so only offsets above 0 can win.
    float max = Float.MAX_VALUE;
    ResolutionAnchor node;
    switch (barrierType) {
      case 0: {
        node = left.getResolutionAnchor();
      }
      break;
      case 1: {
        node = right.getResolutionAnchor();
        max = 0;
      }
      break;
      case 2: {
        node = top.getResolutionAnchor();
      }
      break;
      case 3: {
        node = bottom.getResolutionAnchor();
        max = 0;
      }
      break;
      default:
        return;
    }
    ResolutionAnchor akCandidate = null;
    int count = anchors.size();
    // For example, a left barrier over offsets 40, 12 and 25 ends with max 12 and that anchor's
    // target. If the list is empty, the barrier resolves with a null target and the starting
    // value.
    for (int i = 0; i < count; i++) {
      ResolutionAnchor anchor = anchors.get(i);
      if (anchor.state != 1) { // We need to verify all are resolved first before taking action
        return;
      }
      if (barrierType == 0 || barrierType == 2) {
        if (anchor.resolvedOffset < max) {
          max = anchor.resolvedOffset;
          akCandidate = anchor.resolvedTarget;
        }
      } else if (anchor.resolvedOffset > max) {
        max = anchor.resolvedOffset;
        akCandidate = anchor.resolvedTarget;
      }
    }
    LinearSystem.getMetrics();
    // Marks the barrier side as resolved, then sets the opposite side to the same target and
    // offset, so both edges of the barrier coincide.
    node.resolvedTarget = akCandidate;
    node.resolvedOffset = max;
    node.markResolved();
    switch (barrierType) {
      case 0: {
        right.getResolutionAnchor().resolveTo(akCandidate, max);
      }
      break;
      case 1: {
        left.getResolutionAnchor().resolveTo(akCandidate, max);
      }
      break;
      case 2: {
        bottom.getResolutionAnchor().resolveTo(akCandidate, max);
      }
      break;
      case 3: {
        top.getResolutionAnchor().resolveTo(akCandidate, max);
      }
      break;
    }
  }

  @Override
  public void addToSolver(LinearSystem db) {
    // Slots 0 to 3 hold left, right, top and bottom, matching barrierType, so
    // listAnchors[barrierType] is the barrier side.
    listAnchors[0] = left;
    listAnchors[2] = top;
    listAnchors[1] = right;
    listAnchors[3] = bottom;
    for (int i = 0; i < listAnchors.length; i++) {
      listAnchors[i].solverVariable = db.createObjectVariable(listAnchors[i]);
    }
    // Variables for all sides are created before this check, so an out-of-range type registers
    // them but adds no relations.
    if (barrierType < 0 || barrierType >= 4) {
      return;
    }
    SolverAnchor akBarrier = listAnchors[barrierType];

    // Becomes true when any included widget is MATCH_CONSTRAINT on the barrier's axis, then is
    // forced false if the parent wraps content on that axis; it is passed to each barrier relation
    // and decides whether the barrier is also tied to a parent edge.
    boolean allSolved = false;
    for (int i = 0; i < widgetsCount; i++) {
      ConstraintWidget widget = widgets[i];
      if (!allowsGoneWidgets && !widget.isFlexible()) {
        continue;
      }
      if (((barrierType == 0 || barrierType == 1) && widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
          || ((barrierType == 2 || barrierType == 3) && widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
        allSolved = true;
        break;
      }
    }
    if (((barrierType == 0 || barrierType == 1) && getParent().getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT)
        || ((barrierType == 2 || barrierType == 3) && getParent().getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT)) {
      allSolved = false; // the parent wraps its content
    }
    for (int i = 0; i < widgetsCount; i++) {
      ConstraintWidget widget = widgets[i];
      if (!allowsGoneWidgets && !widget.isFlexible()) {
        continue;
      }
      SolverVariable widgetAnchor = db.createObjectVariable(widget.listAnchors[barrierType]);
      widget.listAnchors[barrierType].solverVariable = widgetAnchor;
      if (barrierType == 0 || barrierType == 2) {
        db.addLowerBarrier(akBarrier.solverVariable, widgetAnchor, allSolved);
      } else {
        db.addGreaterBarrier(akBarrier.solverVariable, widgetAnchor, allSolved);
      }
    }
    // The opposite side is made equal to the barrier side with last argument 6. Only when
    // allSolved is false is the barrier also equated to a parent edge, and that equality uses 5
    // instead.
    if (barrierType == 0) {
      db.addEquality(right.solverVariable, left.solverVariable, 0, 6);
      if (!allSolved) {
        db.addEquality(left.solverVariable, parent.right.solverVariable, 0, 5);
      }
    } else if (barrierType == 1) {
      db.addEquality(left.solverVariable, right.solverVariable, 0, 6);
      if (!allSolved) {
        db.addEquality(left.solverVariable, parent.left.solverVariable, 0, 5);
      }
    } else if (barrierType == 2) {
      db.addEquality(bottom.solverVariable, top.solverVariable, 0, 6);
      if (!allSolved) {
        db.addEquality(top.solverVariable, parent.bottom.solverVariable, 0, 5);
      }
    } else if (barrierType == 3) {
      db.addEquality(top.solverVariable, bottom.solverVariable, 0, 6);
      if (!allSolved) {
        db.addEquality(top.solverVariable, parent.top.solverVariable, 0, 5);
      }
    }
  }

  @Override
  public void resolve(int level) {
    if (parent == null) {
      return;
    }
    // Direct resolution runs only when the parent container enables optimization flag 2; otherwise
    // only the solver path places the barrier.
    if (!((WidgetContainer) parent).isOptimizationEnabled(2)) {
      return;
    }
    ResolutionAnchor anchor;
    switch (barrierType) {
      case 0: {
        anchor = left.getResolutionAnchor();
      }
      break;
      case 1: {
        anchor = right.getResolutionAnchor();
      }
      break;
      case 2: {
        anchor = top.getResolutionAnchor();
      }
      break;
      case 3: {
        anchor = bottom.getResolutionAnchor();
      }
      break;
      default:
        return;
    }
    // The barrier side gets type 5, and both sides on the other axis are fixed at offset 0 with no
    // target.
    anchor.setType(5);
    if (barrierType == 0 || barrierType == 1) {
      top.getResolutionAnchor().resolveTo(null, 0);
      bottom.getResolutionAnchor().resolveTo(null, 0);
    } else {
      left.getResolutionAnchor().resolveTo(null, 0);
      right.getResolutionAnchor().resolveTo(null, 0);
    }
    // Cleared first so that repeated resolves do not add the same anchors twice; each collected
    // anchor registers the barrier anchor as its dependent.
    anchors.clear();
    for (int i = 0; i < widgetsCount; i++) {
      ConstraintWidget widget = widgets[i];
      if (!allowsGoneWidgets && !widget.isFlexible()) {
        continue;
      }
      ResolutionAnchor connect = null;
      switch (barrierType) {
        case 0: {
          connect = widget.left.getResolutionAnchor();
        }
        break;
        case 1: {
          connect = widget.right.getResolutionAnchor();
        }
        break;
        case 2: {
          connect = widget.top.getResolutionAnchor();
        }
        break;
        case 3: {
          connect = widget.bottom.getResolutionAnchor();
        }
        break;
      }
      // Stays null only when barrierType is outside 0 to 3.
      if (connect == null) {
        continue;
      }
      ((ArrayList) anchors).add(connect);
      connect.addDependent(anchor);
    }
  }

  @Override
  public boolean isFlexible() {
    return true;
  }
}
