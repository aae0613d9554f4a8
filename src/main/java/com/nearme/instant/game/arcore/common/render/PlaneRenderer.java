package com.nearme.instant.game.arcore.common.render;

import android.opengl.Matrix;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.nearme.instant.game.JNI;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elrarix.lib.ElrarixCVFaceManager;

/**
 * Computes the transform matrices of the farthest tracked plane and passes them to native code.
 */
public class PlaneRenderer {
  private static final String TAG = "f";
  private static final float SQRT_THIRD = (float) (1.0 / Math.sqrt(3.0));
  private static final float[] GRID_PARAMS = { 0.2f, 0.4f, 2.0f, 1.5f };

  /**
   * 1536 bytes hold 384 floats, which is enough for 64 polygon points at six floats each.
   */
  private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(1536).order(
      ByteOrder.nativeOrder()).asFloatBuffer();
  /**
   * 2304 bytes hold 576 ints, which is enough for the indices of 192 polygon points.
   */
  private IntBuffer indexBuffer = ByteBuffer.allocateDirect(2304).order(
      ByteOrder.nativeOrder()).asIntBuffer();

  // Temporary matrices allocated here to reduce number of allocations for each frame.
  private final float[] viewMatrix = new float[16];
  private final float[] modelMatrix = new float[16];
  private final float[] viewModelMatrix = new float[16];
  private final float[] mvpMatrix = new float[16];
  private final float[] planeParams = new float[4];
  private final float[] planeNormal = new float[3];

  private final Map<Plane, Integer> planeIndices = new HashMap<>();

  public PlaneRenderer(RenderContext fact) throws IOException {

  }

  private void updatePolygon(float[] modelMatrix, float extentX, float extentZ, FloatBuffer polygonVertices) {
    System.arraycopy(modelMatrix, 0, this.modelMatrix, 0, 16);

    // A plane without a polygon leaves both buffers empty. The model matrix has already been
    // copied above.
    if (polygonVertices == null) {
      vertexBuffer.limit(0);
      indexBuffer.limit(0);
      return;
    } else {
      polygonVertices.rewind();
    }

    // Add an outer and an inner vertex for each polygon point to the buffer.
    int nPoints = polygonVertices.limit() / 2;

    // Each polygon point yields two vertices of three floats each.
    int nCrossSectionPointCount = nPoints * 2;
    int nIndices = nPoints * 3;
    // Capacity grows by doubling, so a need of 500 floats starting from 384 yields 768.
    if (vertexBuffer.capacity() < 3 * nCrossSectionPointCount) {
      int size = vertexBuffer.capacity();
      while (size < 3 * nCrossSectionPointCount) {
        size *= 2;
      }
      vertexBuffer =
              // 4 bytes for the float
              ByteBuffer.allocateDirect(4 * size).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    vertexBuffer.rewind();
    vertexBuffer.limit(3 * nCrossSectionPointCount);

    if (indexBuffer.capacity() < nIndices) {
      int size = indexBuffer.capacity();
      while (size < nIndices) {
        size *= 2;
      }
      indexBuffer =
              ByteBuffer.allocateDirect(4 * size).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    indexBuffer.rewind();
    indexBuffer.limit(nIndices);

    // Inner vertices are pulled toward the center so the border is 0.5 units wide. An extent of 2
    // gives 0.75, and extents of 0.5 or less collapse the inner ring onto the center.
    float minU = Math.max((extentX - 0.5f) / extentX, 0);
    float minV = Math.max((extentZ - 0.5f) / extentZ, 0);

    while (polygonVertices.hasRemaining()) {
      float x = polygonVertices.get();
      float z = polygonVertices.get();
      vertexBuffer.put(x);
      vertexBuffer.put(z);
      // The third float marks the vertex: 0 for the outer point, 1 for the inner one.
      vertexBuffer.put(0);
      vertexBuffer.put(minU * x);
      vertexBuffer.put(minV * z);
      vertexBuffer.put(1);
    }

    // Create fan up one side
    indexBuffer.put((short) (2*(nPoints - 1)));
    for (int x=0; x < nPoints; x++) {
      indexBuffer.put((short) (2*x));
      indexBuffer.put((short) (2*x + 1));
    }
    indexBuffer.put(1);
    for (int x=1; x < nPoints / 2; x++) {
      indexBuffer.put((short) (2*(nPoints - 1 - x) + 1));
      indexBuffer.put((short) (2*x + 1));
    }
    if (nPoints % 2 != 0) {
      indexBuffer.put((short) (2*(nPoints/2) + 1));
    }
  }


  /**
   * Updates the plane model transform matrix and extents.
   */
  public void draw(RenderContext render, Collection<Plane> allPlanes, Pose cameraPose, float[] cameraPerspective) {
    // Sort planes by distance from the camera, farthest first.
    List<PlaneDistance> planeAndDistance = new ArrayList<>();
    for (Plane plane : allPlanes) {
      // Skip planes that are not tracked or have been merged into another plane.
      if (plane.getTrackingState() != TrackingState.TRACKING || plane.getSubsumedBy() != null) {
        continue;
      }

      float distance = computeDistance(plane.getCenterPose(), cameraPose);
      if (distance < 0) { // Plane is back-facing.
        continue;
      }
      planeAndDistance.add(new PlaneDistance(distance, plane));
    }

    Collections.sort(planeAndDistance, new Comparator<PlaneDistance>() {
      @Override
      public int compare(PlaneDistance a, PlaneDistance b) {
        // The arguments are swapped so the list is in descending distance, putting the farthest
        // plane at index 0.
        return Float.compare(b.distance, a.distance);
      }
    });

    cameraPose.inverse().toMatrix(viewMatrix, 0);

    // The view matrix is still updated, but with no plane nothing is sent to native code for this
    // frame.
    if (planeAndDistance.size() == 0) {
      return;
    } else {
      Plane plane = planeAndDistance.get(0).plane;
      // This array is filled from the pose and copied into the field by updatePolygon. The matrix
      // products below read that field.
      float[] modelMatrix = new float[16];
      plane.getCenterPose().toMatrix(modelMatrix, 0);
      plane.getCenterPose().getTransformedAxis(1, 1f, planeNormal, 0);

      updatePolygon(modelMatrix, plane.getExtentX(), plane.getExtentZ(), plane.getPolygon());
      // Get plane index. Keep a map to assign same indices to same planes.
      Integer planeIndex = planeIndices.get(plane);
      if (planeIndex == null) {
        // Indices follow first-seen order and entries are never removed, so a plane keeps its
        // index for the renderer's lifetime.
        Integer thisPlaneIndex = planeIndices.size();
        planeIndex = thisPlaneIndex;
        planeIndices.put(plane, thisPlaneIndex);
      }
      // Rotate the grid deterministically from the plane index.
      float angleRadians = planeIndex * 0.144f;
      float uScale = 10f;
      float vScale = SQRT_THIRD * uScale;
      planeParams[0] = (float) Math.cos(angleRadians) * uScale;
      planeParams[1] = -(float) Math.sin(angleRadians) * vScale;
      planeParams[2] = (float) Math.sin(angleRadians) * uScale;
      planeParams[3] = (float) Math.cos(angleRadians) * vScale;
    }

    // modelMatrix here is the field filled by updatePolygon; the local array above is out of
    // scope.
    Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
    Matrix.multiplyMM(mvpMatrix, 0, cameraPerspective, 0, viewModelMatrix, 0);

    // The same arrays are passed every frame, so their contents are overwritten by the next draw.
    JNI._xgameARMatrixCallBack(ElrarixCVFaceManager._AR_CORE_MATRIX_CALLBACK, ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_SUCCESS, cameraPerspective, viewMatrix, modelMatrix, viewModelMatrix, mvpMatrix, planeParams, planeNormal, " matrix callback success.");
  }


  /**
   * Calculates the signed distance between the plane and the given pose.
   * <p>
   * This is the dot product of the plane's normal (its transformed Y axis) and the vector from
   * the plane's center to the pose. A negative result means the pose is behind the plane.
   */
  public static float computeDistance(Pose anchorPose, Pose cameraPose) {
    float[] anchorYAxis = new float[3];
    float[] vectorAnchorCamera = new float[3];
    vectorAnchorCamera[0] = cameraPose.tx();
    vectorAnchorCamera[1] = cameraPose.ty();
    vectorAnchorCamera[2] = cameraPose.tz();
    anchorPose.getTransformedAxis(1, 1.0f, anchorYAxis, 0);
    vectorAnchorCamera[0] = vectorAnchorCamera[0] - anchorPose.tx();
    vectorAnchorCamera[1] = vectorAnchorCamera[1] - anchorPose.ty();
    vectorAnchorCamera[2] = vectorAnchorCamera[2] - anchorPose.tz();
    return vectorAnchorCamera[0] * anchorYAxis[0] + vectorAnchorCamera[1] * anchorYAxis[1]
        + vectorAnchorCamera[2] * anchorYAxis[2];
  }


  /**
   * Pairs a plane with its signed camera distance so the list can be sorted.
   */
  private static class PlaneDistance {
    final float distance;
    final Plane plane;

    PlaneDistance(float distance, Plane plane) {
      this.distance = distance;
      this.plane = plane;
    }
  }

}
