package com.meltatix.cmxsdk.utils;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Size, colour and stroke are static. Constructing a DrawArrow changes them for all later
 * drawArrow calls.
 */
public class DrawArrow {
	private static int arrowWidth = 5;
	private static int arrowHeight = 5;
	public static int color = Color.rgb(226, 51, 51);
	public static int strokeWidth = 4;

	/**
	 * Just defining the variable value
	 *
	 * @param _arrowWidth:arrow width
	 * @param _arrowHeight:arrow height
	 * @param _color:arrow color
	 * @param _strokeWidth:arrow stroke width
	 */
	public DrawArrow(int _arrowWidth, int _arrowHeight, int _color, int _strokeWidth) {
		arrowWidth = _arrowWidth;
		arrowHeight = _arrowHeight;
		color = _color;
		strokeWidth = _strokeWidth;
		arrowPaint(_color, _strokeWidth);
	}

	/**
	 * Creating the arrow with paint attributes
	 *
	 * @param _color:      arrow color
	 * @param _strokWidth: arrow stroke width
	 * @return return the arrow paint after adding the properties of the arrow
	 */
	public static Paint arrowPaint(int _color, int _strokWidth) {
		// Returns a new Paint on every call. STROKE draws the outline only, not a filled arrow.
		Paint arrowPaint = new Paint();
		arrowPaint.setDither(true);
		arrowPaint.setColor(_color);
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setStrokeJoin(Paint.Join.MITER);
		arrowPaint.setStrokeCap(Paint.Cap.BUTT);
		arrowPaint.setStrokeWidth(_strokWidth);
		arrowPaint.setAntiAlias(true);
		return arrowPaint;
	}

	/**
	 * Here we are adding rotation to the arrow and x and y  position of the arrow path
	 *
	 * @param startPoint: arrow angle of rotation
	 * @param xPath:      arrow x position
	 * @param yPath:      arrow y position
	 * @return arrow path after rotation to draw
	 */
	public static Path drawArrow(float startPoint, float xPath, float yPath) {
		Path arrowPath = new Path();
		// Starts from an empty Path. The other overload appends to the caller's path, so existing
		// contents are included in the bounds and rotated too.
		return rotateArrow(getArrow(arrowPath, xPath, yPath), startPoint);
	}

	/**
	 * Adding the path to draw
	 *
	 * @param arrowPath:  path to draw the arrow
	 * @param startPoint: arrow angle of rotation
	 * @param xPath:      arrow x position
	 * @param yPath:      arrow y position
	 * @return arrowPath after rotating required
	 */
	public static Path drawArrow(Path arrowPath, float startPoint, float xPath, float yPath) {
		return rotateArrow(getArrow(arrowPath, xPath, yPath), startPoint);
	}

	/**
	 * getting the arrow attributes (coordinates required to draw)
	 *
	 * @param arrowPath: the path where the arrow to be drawn
	 * @param xpoint:    start x point of the arrow
	 * @param ypoint:    start y point of the arrow
	 * @return the arrow path with final attributes / coordinates
	 */
	private static Path getArrow(Path arrowPath, float xpoint, float ypoint) {

		// Traces a closed outline. At (100, 50) with width and height 5 it goes to (105, 50),
		// (100, 55), (95, 50), then back to (100, 50).
		arrowPath.moveTo(xpoint, ypoint); // Initial point
		arrowPath.lineTo(arrowWidth + xpoint, ypoint); // Right side of the pointer area
		arrowPath.lineTo(xpoint, arrowHeight + ypoint); // Left side of the pointer area
		arrowPath.lineTo(xpoint - arrowWidth, ypoint); // Left side of the shaft of the line area
		arrowPath.lineTo(xpoint, ypoint); // Left end side of the shaft of the line
		return arrowPath;
	}

	/**
	 * Rotates the arrow around the center of its bounds
	 *
	 * @param arrowPath: arrow path
	 * @param startpoint: arrow startpoint angle of rotation
	 * @return arrow path
	 */
	private static Path rotateArrow(Path arrowPath, float startpoint) {
		Matrix mMatrix;
		mMatrix = new Matrix();// For the arrow application
		RectF bounds = new RectF();
		// Exact bounds give a true centre as the pivot, so the arrow turns in place by startpoint
		// degrees.
		arrowPath.computeBounds(bounds, true);

		mMatrix.postRotate(startpoint, bounds.centerX(), bounds.centerY());
		arrowPath.transform(mMatrix);
		return arrowPath;
	}
}
