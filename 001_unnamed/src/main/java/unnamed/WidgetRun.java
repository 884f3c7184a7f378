/*
 * Lays out one widget along one axis through a dependency graph: targetNode holds the size, and
 * leftAnchor and rightAnchor hold the two edge positions. linkAnchors and connectAnchors join
 * nodes in both directions, and resolveAnchor maps a constraint anchor to an edge node of the
 * target widget's runs. applyConstraint turns two resolved ends into a size and edge positions.
 */
package unnamed;

public abstract class WidgetRun implements GraphItem {
	public final DimensionNode targetNode;
	public int dimensionBehavior;
	public ScheduleCalculator dimensionInfo;
	public LayoutWidget widget;
	public final DependencyNode leftAnchor;
	public final DependencyNode rightAnchor;
	public int weight;
	public int matchConstraintsType;
	public int visitCount;
	public boolean resolved;

	public WidgetRun(LayoutWidget widget) {
		this.targetNode = new DimensionNode(this);
		this.visitCount = 0;
		this.resolved = false;
		this.leftAnchor = new DependencyNode(this);
		this.rightAnchor = new DependencyNode(this);
		this.weight = 1;
		this.widget = widget;
	}

	public static void linkAnchors(DependencyNode from, DependencyNode to, int margin) {
		from.targets.add(to);
		from.margin = margin;
		to.dependents.add(from);
	}

	public static DependencyNode resolveAnchor(WidgetAnchor anchor) {
		WidgetAnchor target = anchor.target;
		if (target != null) {
			LayoutWidget owner = target.owner;
			WidgetRun horizontal = owner.horizontalRun;
			VerticalRun vertical = owner.verticalRun;
			// Index 1 and 3 give the target's horizontal left and right nodes, 2 and 4 its
			// vertical ones, and 5 its vertical baseline. Any other index, or a missing target,
			// gives null.
			int index = StringUtils.toZeroBased(target.type);
			if (index == 1) {
				return horizontal.leftAnchor;
			}

			if (index == 2) {
				return vertical.leftAnchor;
			}

			if (index == 3) {
				return horizontal.rightAnchor;
			}

			if (index == 4) {
				return vertical.rightAnchor;
			}

			if (index == 5) {
				return vertical.baseline;
			}
		}

		return null;
	}

	public static DependencyNode resolveAnchorOnSide(WidgetAnchor anchor, int orientation) {
		WidgetAnchor target = anchor.target;
		if (target != null) {
			LayoutWidget owner = target.owner;
			// Orientation 0 picks the horizontal run and any other value the vertical one. Index 1
			// or 2 maps to that run's left node, 3 or 4 to its right node, and anything else to
			// null.
			WidgetRun run = orientation == 0 ? owner.horizontalRun : owner.verticalRun;
			int index = StringUtils.toZeroBased(target.type);
			if (index != 1 && index != 2) {
				if (index != 3 && index != 4) {
					return null;
				} else {
					return run.rightAnchor;
				}
			} else {
				return run.leftAnchor;
			}
		} else {
			return null;
		}
	}

	public final void connectAnchors(DependencyNode from, DependencyNode to, int offset, DimensionNode target) {
		// from lists to and this run's own targetNode as targets, while it registers as a
		// dependent of to and of the target argument.
		from.targets.add(to);
		from.targets.add(this.targetNode);
		from.offset = offset;
		from.target = target;
		to.dependents.add(from);
		target.dependents.add(from);
	}

	public abstract void setupDimension();

	public abstract void computeDimension();

	public abstract void reset();

	// A positive maximum replaces the minimum check and is applied to the unclamped value.
	public final int clampToBounds(int value, int orientation) {
		LayoutWidget widget = this.widget;
		if (orientation == 0) {
			int maxWidth = widget.maxWidth;
			// With min 10 and max 50, a value of 5 gives 5 and 80 gives 50; with max 0, a value of
			// 5 gives 10.
			int clamped = Math.max(widget.minWidth, value);
			if (maxWidth > 0) {
				clamped = Math.min(maxWidth, value);
			}

			if (clamped != value) {
				return clamped;
			}
		} else {
			int maxHeight = widget.maxHeight;
			int clamped = Math.max(widget.minHeight, value);
			if (maxHeight > 0) {
				clamped = Math.min(maxHeight, value);
			}

			if (clamped != value) {
				return clamped;
			}
		}

		return value;
	}

	public long resolvedValue() {
		DependencyNode node = this.targetNode;
		if (node.resolved) {
			return node.value;
		}

		return 0L;
	}

	public abstract boolean canResolve();

	public final void applyConstraint(WidgetAnchor start, WidgetAnchor end, int orientation) {
		DependencyNode startEdge = resolveAnchor(start);
		DependencyNode endEdge = resolveAnchor(end);
		// Both anchors must resolve to nodes, because their fields are read directly; nothing
		// changes until both nodes are resolved.
		if (startEdge.resolved && endEdge.resolved) {
			int startMargin = startEdge.value + start.getMargin();
			int endMargin = endEdge.value - end.getMargin();
			// A start at 0 with margin 8 and an end at 200 with margin 8 give startMargin 8,
			// endMargin 192 and difference 184.
			int difference = endMargin - startMargin;
			DimensionNode target = this.targetNode;
			// The size is computed here only while unresolved and when dimensionBehavior is 3.
			// matchConstraintsType picks how.
			if (!target.resolved && this.dimensionBehavior == 3) {
				switch (this.matchConstraintsType) {
					// Type 0 fills the space, clamped to the bounds; type 1 uses the clamped
					// limit, capped at the space.
					case 0:
						target.setValue(this.clampToBounds(difference, orientation));
						break;
					case 1:
						target.setValue(Math.min(this.clampToBounds(target.limit, orientation), difference));
						break;
					case 2:
						// Takes a percent of the parent's size in this orientation, rounded half
						// up. Waits if that size is not resolved yet.
						LayoutWidget parent = this.widget.parentWidget;
						if (parent != null) {
							DimensionNode node = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).targetNode;
							if (node.resolved) {
								LayoutWidget widget = this.widget;
								float percent = orientation == 0 ? widget.horizontalPercent : widget.verticalPercent;
								// A parent size of 400 with percent 0.25 gives (int) 100.5, which
								// is 100.
								target.setValue(this.clampToBounds((int) (node.value * percent + 0.5F), orientation));
							}
						}
						break;
					case 3:
						LayoutWidget widget = this.widget;
						WidgetRun horizontal = widget.horizontalRun;
						WidgetRun vertical = widget.verticalRun;
						// Skipped when both runs are ratio-based. Orientation 0 reads the vertical
						// size and multiplies it by the ratio, while orientation 1 reads the
						// horizontal size and divides it. With ratio 2, a height of 50 gives width
						// 100 and a width of 100 gives height 50.
						if (horizontal.dimensionBehavior != 3 || horizontal.matchConstraintsType != 3 || vertical.dimensionBehavior != 3 || vertical.matchConstraintsType != 3) {
							if (orientation == 0) {
								horizontal = widget.verticalRun;
							}

							DimensionNode match = horizontal.targetNode;
							if (match.resolved) {
								float ratio = widget.dimensionRatio;
								int length = match.value;
								target.setValue(orientation == 1 ? (int) (length / ratio + 0.5F) : (int) (ratio * length + 0.5F));
							}
						}
				}
			}

			if (target.resolved) {
				int size = target.value;
				DependencyNode leftEdge = this.leftAnchor;
				DependencyNode rightEdge = this.rightAnchor;
				if (size == difference) {
					leftEdge.setValue(startMargin);
					rightEdge.setValue(endMargin);
				} else {
					LayoutWidget widget = this.widget;
					float bias = orientation == 0 ? widget.horizontalBias : widget.verticalBias;
					int left = startMargin;
					int right = endMargin;
					// When both ends are the same node, the widget centers on it with bias 0.5 and
					// the margins are ignored.
					if (startEdge == endEdge) {
						left = startEdge.value;
						right = endEdge.value;
						bias = 0.5F;
					}

					// With margins 8 and 192, size 100 and bias 0.5: (192 - 8 - 100) * 0.5 + 8.5 =
					// 50.5, so left is 50 and right is 150.
					leftEdge.setValue((int) ((right - left - size) * bias + (left + 0.5F)));
					rightEdge.setValue(leftEdge.value + target.value);
				}
			}
		}
	}
}
