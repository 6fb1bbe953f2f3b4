import java.util.Random;

public class DivHalo {
    Random random = new Random();
    /**
     * Unnormalized normal (Gaussian) weight of x for the given mean and sigma.
     */
    public double NormalProbabilityDistribution(double mean, double sigma, double x) {
        // exp(-(x-mean)^2/(2*sigma^2)), peak 1 at x=mean; e.g. one sigma away gives exp(-0.5),
        // about 0.607.
        return Math.exp(-(x-mean)/sigma*(x-mean)/sigma/2);
    }
    /**
     * Rotation given by the sine and cosine of its angle and its unit axis (indices 1..3)
     */
    public class RotVector {
        public double sinRot;
        public double cosRot;
        /**
         * Index 0 is unused; components live in 1..3, as in all vectors here.
         */
        public double[] axis = new double[4];
        // Initialize to unity rotation so it does no harm
        public RotVector() {
          sinRot = 0.0;
          cosRot = 1.0;
          for (int i=0; i<4; i++) {
              axis[i] = 0.0;
          }
        }
    }
    /**
     * Find Rotation from k1 to k2
     */
    public RotVector FindRotation(double[] k1, double[] k2) {
        // k1 and k2 must be unit vectors and not parallel; a zero cross product makes sinRot 0 and
        // the axis division is then by zero.
        RotVector rotation = new RotVector();
        
        rotation.sinRot = 0.0;
        rotation.axis[1] = k1[2]*k2[3] - k1[3]*k2[2];
        rotation.sinRot += rotation.axis[1]*rotation.axis[1];
        rotation.axis[2] = k1[3]*k2[1] - k1[1]*k2[3];
        rotation.sinRot += rotation.axis[2]*rotation.axis[2];
        rotation.axis[3] = k1[1]*k2[2] - k1[2]*k2[1];
        rotation.sinRot += rotation.axis[3]*rotation.axis[3];
        // For unit inputs the cross product length is the sine of the angle between them.
        rotation.sinRot = Math.sqrt(rotation.sinRot);
        rotation.cosRot = 0.0;
        for (int i=1; i<=3; i++) {
            rotation.cosRot += k1[i]*k2[i];
            rotation.axis[i] /= rotation.sinRot;
        }
        return rotation;
    }
    /**
     * Rotate inVector using omega
     */
    public void RotateWith(RotVector omega, double[] inVector) {
        double norm, kw;
        double[] e1 = new double[4];
        double[] e2 = new double[4];
        norm = 0.0;
        kw = 0.0;
        // e2 = axis x inVector, perpendicular to both
        e2[1] = (omega.axis[2]*inVector[3] - omega.axis[3]*inVector[2]);
        norm += e2[1]*e2[1];
        e2[2] = (omega.axis[3]*inVector[1] - omega.axis[1]*inVector[3]);
        norm += e2[2]*e2[2];
        e2[3] = (omega.axis[1]*inVector[2] - omega.axis[2]*inVector[1]);
        norm += e2[3]*e2[3];
        // convert e2 to unity length
        norm = Math.sqrt(norm);
        for (int i=1; i<=3; i++) {
            e2[i] /= norm;
        }
        // e1 = e2 x axis, the in-plane direction of inVector perpendicular to the axis
        e1[1] = (e2[2]*omega.axis[3] - e2[3]*omega.axis[2]);
        e1[2] = (e2[3]*omega.axis[1] - e2[1]*omega.axis[3]);
        e1[3] = (e2[1]*omega.axis[2] - e2[2]*omega.axis[1]);
        // Find component parallel to rotation axis
        kw = inVector[1]*omega.axis[1] + inVector[2]*omega.axis[2] + inVector[3]*omega.axis[3];
        // Calculate norm of perpendicular component (= |sin(angle between Inv and k-axis)|)
        norm = Math.sqrt(1-kw*kw);
        // Rotation = sum of parts in plane of rotation
        for (int i=1; i<=3; i++) {
            // Keeps the axial part and turns the perpendicular part by the angle whose cosine and
            // sine are stored in omega.
            inVector[i] = kw*omega.axis[i] + e1[i]*norm*omega.cosRot + e2[i]*norm*omega.sinRot;
        }
    }
    /**
     * Rotate so that incidentVector is along +ve z-axis
     * Rotate so that scatVector is in x-z plane with +ve x part
     * Rotate both crystalAxis and scatVector unit vectors by same amounts
     * return angle between incidentVector and scatVector
     */
    public double OrientVectorTriad(double[] incidentVector, double[] scatVector, double[] crystalAxis) {
        RotVector omega = new RotVector(); // Rotation angle and vector
        double[] tempVector1 = new double[4];
        double[] tempVector2 = new double[4];
        double[] zAxis = new double[4];
        // Inv is set to +ve z direction after this
        zAxis[1] = 0.0;
        zAxis[2] = 0.0;
        zAxis[3] = 1.0;
        // incidentVector is not rotated itself; it is overwritten with the z-axis afterwards.
        omega = this.FindRotation(incidentVector, zAxis);
        this.RotateWith(omega, crystalAxis);
        this.RotateWith(omega, scatVector);
        // Now set k to exactly (0,0,1) to avoid roundoff errors
        incidentVector[1] = 0.0;
        incidentVector[2] = 0.0;
        incidentVector[3] = 1.0;
        // scatVector will be moved to the positive x side of the x-z plane
        double norm = Math.sqrt(scatVector[1]*scatVector[1] + scatVector[2]*scatVector[2]);
		tempVector1[1] = scatVector[1]/norm;
		tempVector1[2] = scatVector[2]/norm;
		tempVector1[3] = 0.0;
        tempVector2[1] = 1.0;
        tempVector2[2] = 0.0;
        tempVector2[3] = 0.0;
        // Turns about z so this part points along +x, leaving incidentVector on z.
        omega = this.FindRotation(tempVector1, tempVector2);
        this.RotateWith(omega, crystalAxis);
        this.RotateWith(omega, scatVector);		
        // Now k and scatVector are in the X-Z plane and the angle between
        // them is the angle of deviation
        double scatAngle = 0.0;
        for (int i=1; i<=3; i++) {
          scatAngle += incidentVector[i]*scatVector[i];
        } 
        // Angle from its cosine via atan
        scatAngle = Math.atan(Math.sqrt(1-scatAngle*scatAngle)/scatAngle);
        if (scatAngle<0) { /* cosine < 0, i.e angle between 90 and 180 degrees */
          scatAngle += Math.PI;
        };
        return scatAngle;
    } /* OrientVectorTriad */
    public double CigarEventProbability(double scatAngle, double[] crystalAxis, double[] observer, double[] scatVector, double targetTip) {
        RotVector omega = new RotVector(); // Reusable vector for rotations			
        /* Determine rotation and apply to crystalAxis */
        double h=random.nextDouble();
        double theta = scatAngle*h; // Scattering elevation
        // Takes the observer's angle in the x-z plane, minus a random fraction of scatAngle.
        double alpha = Math.PI/2 - Math.atan(observer[3]/observer[1]) - theta; // Rotation angle above x-axis
        // Rotate scatVector and crystalAxis about the y-axis by alpha
        double c = Math.cos(alpha);
        double s = Math.sin(alpha);
        double temp = scatVector[1];
        // Rotation about the y-axis by alpha; y components are unchanged.
        scatVector[1] = temp*c + scatVector[3]*s;
        scatVector[3] = -temp*s + scatVector[3]*c;
        temp = crystalAxis[1];
        crystalAxis[1] = temp*c + crystalAxis[3]*s;
        crystalAxis[3] = -temp*s + crystalAxis[3]*c;
        // Uniform in [0, 2pi).
        double phi = random.nextDouble()*2*Math.PI; // Random angle about the observer vector
        omega.cosRot = Math.cos(phi);
        omega.sinRot = Math.sin(phi);
        // Rotate by phi about the observer vector
        omega.axis[1] = observer[1];
        omega.axis[2] = observer[2];
        omega.axis[3] = observer[3];
        this.RotateWith(omega, scatVector);
        this.RotateWith(omega, crystalAxis);
        // abs folds tip into 0..90 degrees, so the sign of the axis does not matter.
        double tip = Math.abs(crystalAxis[3]);
        tip = Math.atan(Math.sqrt(1-tip*tip)/tip);
        double probability;
        // tip is the angle between crystalAxis and the z-axis; weight it
        // by a normal distribution chosen by targetTip
        if (targetTip < Math.PI/180*(40)) { // 40degrees
          probability = NormalProbabilityDistribution(0.0, targetTip, tip);
        }
        else if (targetTip > Math.PI/180*(50)) { // 50 degrees
          probability = NormalProbabilityDistribution(Math.PI/2, Math.PI/2-targetTip, tip);
        }
        else {
          probability = 1.0;
        };
        return probability;
      }
}
