/*
 * Holds a body's type, linear velocity and damping as public fields plus a private tag, and prints
 * them all in toString.
 */
package app.instant;

import com.oplus.physicsengine.common.Vector2D;

public class PhysicsBody {
    public int type;
    public Vector2D linearVelocity;
    public float linearDamping;

    private String bodyTag;

    @Override
    public String toString() {
        // The trailing "@" + hashCode() tells apart instances whose fields print identically.
        return "Body{" +
                "mType=" + type +
                ", mLinearVelocity=" + linearVelocity +
                ", mLinearDamping=" + linearDamping +
                ", mBodyTag='" + bodyTag + '\'' +
                '}' + "@" + hashCode();
    }
}
