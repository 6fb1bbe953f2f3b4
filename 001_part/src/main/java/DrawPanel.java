/*
 * Runs a Monte Carlo ray simulation inside paintComponent and plots each accepted exit direction
 * as a one-pixel dot, either in a fisheye disc or in a flat view projected toward the observer.
 * Each of 5,000,000 trials asks Halo for a face and then alternates Fresnel-weighted reflection
 * and refraction until Halo.inside clears or Halo.reflNumb reaches 15, while the visited faces are
 * packed into a long. An exiting ray is turned into a standard frame by OrientVectorTriad and then
 * resampled rot times through CigarEventProbability, whose random tilt and spin are kept with a
 * bell-shaped weight. Each plotted dot is also stored as a Halo.Event, and the dx field carries
 * one factor per sample from CigarEventProbability into that record.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Random;
import java.util.TimerTask;

import javax.swing.JPanel;

public class DrawPanel extends JPanel
{

	/**
	 * Coordinates that RotationY turns in place; paintComponent declares local x, y and z that
	 * hide these.
	 */
	public double x,y,z;
	/**
	 * Set when a trial passes the area test and cleared again after ten or more reflections; only
	 * trials that still have it set are plotted.
	 */
	public boolean hit;

	public double scatVec[]=new double[4];
	public double cVec[]=new double[4];
	public double inVec[]=new double[4];



	Random random = new Random();
	/**
	 * Progress-bar task: one bar unit per 100000 events, so the full 5,000,000 events reach 50.
	 */
	public class SetProgress extends TimerTask{
		public void run(){
			Halo.pb.setValue((int)(Halo.eventNumb/100000));
		}
	}


	/**
	 * A rotation given as an axis plus the sine and cosine of its angle; like all vectors here it
	 * uses indices 1 to 3 and leaves index 0 unused, and the default is the identity (sin 0, cos
	 * 1).
	 */
	public class RotVector{
		public double sinRot,cosRot;
		public double axis[]=new double[4];

		public RotVector(){sinRot=0; cosRot=1; for(int i=0;i<4;i++)axis[i]=0;};
	}

	public class CStruct{
		public double scat;
		public double scatVec[]=new double[4];
		public double cVec[]=new double[4];
		public double inVec[]=new double[4];
	}

	public class OutStruct{
		public double prob;
		public double scatVec[]=new double[4];
	}


	/**
	 * Axis is k1 × k2, sinRot is its length and cosRot is k1·k2, after which the axis is scaled to
	 * unit length; for unit inputs these are the sine and cosine of the angle from k1 to k2.
	 * Example: k1=(1,0,0), k2=(0,0,1) give axis (0,-1,0), sinRot 1, cosRot 0.
	 */
	public  RotVector FindRotation(double k1[],double k2[]) {
		RotVector rotation=new RotVector();
		rotation.sinRot=0;

		rotation.axis[1]=k1[2]*k2[3]-k1[3]*k2[2];
		rotation.sinRot+=rotation.axis[1]*rotation.axis[1];
		rotation.axis[2]=k1[3]*k2[1]-k1[1]*k2[3];
		rotation.sinRot+=rotation.axis[2]*rotation.axis[2];
		rotation.axis[3]=k1[1]*k2[2]-k1[2]*k2[1];
		rotation.sinRot+=rotation.axis[3]*rotation.axis[3];
	 	rotation.sinRot=Math.sqrt(rotation.sinRot);

	 	rotation.cosRot=0;
	 	for (int i=1; i<=3; i++) {
			rotation.cosRot+=k1[i]*k2[i];
			rotation.axis[i]=rotation.axis[i]/rotation.sinRot;
	 	}
		return rotation;}



	/**
	 * Splits inVector into kw·axis plus a perpendicular part whose length is sqrt(1-kw²), which
	 * assumes unit vectors, and then turns that part within the basis e1, e2 = unit(axis × in).
	 * The result is written back into the same array that was passed in, and that array is
	 * returned.
	 */
	public double[] RotateWith(RotVector omega, double[] inVector) {
		double norm=0,kw=0;
		double e1[]=new double[4];
		double e2[]=new double[4];

		e2[1]=omega.axis[2]*inVector[3]-omega.axis[3]*inVector[2];
			norm+=e2[1]*e2[1];
		e2[2]=omega.axis[3]*inVector[1]-omega.axis[1]*inVector[3];
			norm+=e2[2]*e2[2];
		e2[3]=omega.axis[1]*inVector[2]-omega.axis[2]*inVector[1];
			norm+=e2[3]*e2[3];
		norm=Math.sqrt(norm);
		for (int i=1; i<=3; i++)	e2[i]/=norm;

		e1[1]=e2[2]*omega.axis[3]-e2[3]*omega.axis[2];
		e1[2]=e2[3]*omega.axis[1]-e2[1]*omega.axis[3];
			e1[3]=e2[1]*omega.axis[2]-e2[2]*omega.axis[1];

			kw=inVector[1]*omega.axis[1]+inVector[2]*omega.axis[2]+inVector[3]*omega.axis[3];
		norm=Math.sqrt(1-kw*kw);

		for (int i=1; i<=3; i++) {
				inVector[i]=kw*omega.axis[i]+e1[i]*norm*omega.cosRot+e2[i]*norm*omega.sinRot;
		}

		return(inVector);
	}




	/**
	 * The first rotation carries the incident vector onto +z and is applied to all three vectors;
	 * the incident vector is then reset to exactly (0,0,1). Both temp vectors of the second
	 * rotation lie in the xy plane, so its axis is ±z and it turns the scattered vector's
	 * horizontal part onto +x without moving the incident vector. The caller's arrays are changed
	 * in place.
	 */
	public CStruct OrientVectorTriad(double[] incidentVector,double[] scatVector,double[] crystalAxis) {
		RotVector omega=new RotVector();
		double tempVector1[]=new double[4];
		double tempVector2[]=new double[4];
		double zAxis[]=new double[4];

		zAxis[1]=0;zAxis[2]=0;zAxis[3]=1;
		omega=FindRotation(incidentVector,zAxis);		//rotate around axis perp. to incident and z-axis
		crystalAxis=RotateWith(omega,crystalAxis);		// rotate crystal axis
		scatVector=RotateWith(omega,scatVector);			// rotate ray vector
		incidentVector=RotateWith(omega,incidentVector);	// rotate incident vector
		incidentVector[1]=0;
		incidentVector[2]=0;
		incidentVector[3]=1;											// but correct numerical errors in incident vector


		double norm=Math.sqrt(scatVector[1]*scatVector[1]+scatVector[2]*scatVector[2]);
		tempVector1[1]=scatVector[1]/norm;
		tempVector1[2]=scatVector[2]/norm;
		tempVector1[3]=0;
		tempVector2[1]=1;
		tempVector2[2]=0;
		tempVector2[3]=0;
		omega=FindRotation(tempVector1,tempVector2);
		crystalAxis=RotateWith(omega,crystalAxis);		// rotate crystal axis
		scatVector=RotateWith(omega,scatVector); 		// rotate ray vector

		double scatAngle=0;
		for (int i=1; i<=3 ;i++) scatAngle+=incidentVector[i]*scatVector[i];
		// The angle comes from atan of tan and is moved into 0..π when the cosine is negative; for
		// example, a dot product of -0.5 gives atan(-1.732) = -1.047, plus π = 2.094 (120°).
		scatAngle=Math.atan(Math.sqrt(1-scatAngle*scatAngle)/scatAngle);
		if (scatAngle<0)scatAngle+=Math.PI;

		CStruct cc=new CStruct();
		cc.scat=scatAngle;
		for (int i=1; i<4; i++) {
			cc.scatVec[i]=scatVector[i];
			cc.cVec[i]=crystalAxis[i];
			cc.inVec[i]=incidentVector[i];
		}
		return cc;
		}




	/**
	 * Draws theta uniformly below scatAngle and sets dx = sin θ / sin scatAngle. It then turns the
	 * scattered vector and crystal axis about y by alpha, and spins both about the observer vector
	 * by a random phi. The weight is a bell curve of the crystal axis tip angle, which lies in
	 * 0..π/2 because of the abs. scatVector and crystalAxis are changed in place.
	 */
	public OutStruct CigarEventProbability(double scatAngle,double[] crystalAxis,double[] observer,double[] scatVector,double targetTip) {
	RotVector omega=new RotVector();

	double h=random.nextDouble();
	double theta=scatAngle*h;									// new scatAngle
	dx=Math.sin(theta)/Math.sin(scatAngle);					// reduction in probability due to new dx

	double alpha=-Math.PI/2-Math.atan(observer[3]/observer[1])-theta;	// rotate to observer in south
	double c=Math.cos(alpha);
	double s=Math.sin(alpha);

	double temp=scatVector[1];
	scatVector[1]=temp*c+scatVector[3]*s;		// new scatAngle
	scatVector[3]=-temp*s+scatVector[3]*c;

	temp=crystalAxis[1];
	crystalAxis[1]=temp*c+crystalAxis[3]*s;
	crystalAxis[3]=-temp*s+crystalAxis[3]*c;


	double phi=2*Math.PI*random.nextDouble();	// new orientation
	omega.cosRot=Math.cos(phi);				// use observer vector as rotation axis
	omega.sinRot=Math.sin(phi);

	omega.axis[1]=observer[1];
	omega.axis[2]=observer[2];
	omega.axis[3]=observer[3];

	scatVector=RotateWith(omega,scatVector);
	crystalAxis=RotateWith(omega,crystalAxis);

	double tip=Math.abs(crystalAxis[3]);
		tip=Math.atan(Math.sqrt(1-tip*tip)/tip);

		// Degrees to radians; only the local copy changes.
		targetTip=targetTip*Math.PI/180;

	double probability=0;
	// In plateMode 0 and 2 the weight peaks when the crystal axis is vertical; in other modes it
	// peaks when the axis is horizontal (tip π/2).
	if ( !(Halo.plateMode==0 || Halo.plateMode==2) ) {
		probability=NormalProbabilityDistribution(0,targetTip,Math.PI/2-tip);
	}
	else {
		probability=NormalProbabilityDistribution(0,targetTip,tip);
}

	OutStruct result=new OutStruct();
	for (int i=1;i<4;i++) {
			result.scatVec[i]=scatVector[i];
	}
	result.prob=probability;
	return(result);
}




	/**
	 * Gaussian without its normalising factor, so its peak is 1 at x=mean and it can be used
	 * directly as an acceptance probability; for example, sigma 0.1 and x 0.1 give exp(-0.5) ≈
	 * 0.61.
	 */
	public double NormalProbabilityDistribution(double mean,double sigma,double x) {
		return Math.exp(-(x-mean)/sigma*(x-mean)/sigma/2);

}

	/**
	 * Turns the x and z fields about the y axis with the angle stored at index 8 of Halo's
	 * coefficient tables.
	 */
	public void RotationY() {
		double temp=x;
		x=x*Halo.cosCoeff[8]+z*Halo.sinCoeff[8];
		z=-temp*Halo.sinCoeff[8]+z*Halo.cosCoeff[8];
	}

	/**
	 * Written by CigarEventProbability and stored, times 10000, with each plotted event.
	 */
	public double dx;

	/**
	 * With firstTime set nothing is painted; with slowUpdate alone the whole simulation runs here
	 * on the painting thread; otherwise Halo.image is copied.
	 */
	public void paintComponent( Graphics g )
	{
		double observer[] =new double[4];
	long eventVector=0;

	if (Halo.firstTime || Halo.slowUpdate) {
			if (!Halo.firstTime && Halo.slowUpdate) {

				int rot=0;

				double targetTip=Halo.tip;


				// Unit vector in the x-z plane, raised by Halo.elevation degrees.
				observer[1]=Math.cos(Halo.elevation*Math.PI/180); // observer vector = direction from crystal to observer
				observer[2]=0;
				observer[3]=Math.sin(Halo.elevation*Math.PI/180);
			g.setColor(Color.WHITE);
				g.fillRect(0,0,560,590);
			g.setColor(Color.BLACK);
				Halo.eventNumb=0;
				// Plot area is 540 pixels wide at offset 10, so the centre is at 280 and the
				// radius is 270.
				g.clipRect(10,10,540,540);		// crystal size in pixel: 270;
			Halo.SetCrystalVectors();
			    if (Halo.fisheye) g.fillOval(10,10,540,540);
			    else {
					g.fillRect(10,10,540,540);
					g.setColor(Color.RED);
					g.drawLine(10,(int)(280+270*observer[3]),550,(int)(280+270*observer[3]));
			    }
		Halo.pb.setValue(0);


		while (Halo.eventNumb < 5000000) {
					// The loop holds the painting thread, so queued repaints would wait until it
					// ends; paintImmediately redraws the bar every 100000 events.
					if ((Halo.eventNumb) % 100000 ==0 ) {
						Halo.pb.setValue((int)(Halo.eventNumb/100000));
						Rectangle progressRect = Halo.pb.getBounds();
						progressRect.x = 0;
						progressRect.y = 0;
						Halo.pb.paintImmediately(progressRect);
					}
				// Each face hit adds 3 bits above a leading 1, so leading zero codes survive.
				// Example: faces 2 then 5 give 1, 11, 94. A long holds the marker and twenty-one faces.
				eventVector=1;
				hit=false;
				Halo.event=0;
				Halo.SetIndex();
				g.setColor(Halo.cPix);
				Halo.reflNumb=0;
				Halo.eventNumb += 1;
				// A trial reaches the crystal with probability Halo.Area()/Halo.maxArea; other
				// trials keep hit false and draw nothing.
				if (Halo.Area()/Halo.maxArea>Math.random())										// hit crystal?
					{
					hit=true;
					Halo.SelectFace();
					eventVector <<=3;
					// Face index 7 gives the code 0, which the leading marker bit keeps readable.
					eventVector +=(Halo.face+1)%8;

					if ( Math.random()< Halo.Fresnel() ) Halo.Reflexion();			// reflect at entry face?
					else{
							Halo.Refraction();
							Halo.NewPol(Halo.orthoVec,Halo.rPar,Halo.rOrtho,Halo.tPar,Halo.tOrtho,Halo.polPar,Halo.polOrtho);
							Halo.EntryPoint();																					// start raytracing at entry point

							do {
								Halo.Raytrace();															// further raytracing inside
								eventVector <<=3;
								eventVector +=(Halo.face+1)%8;
								if (Math.random()<Halo.Fresnel() ) Halo.Reflexion();
								else  {Halo.Refraction();Halo.inside=false;}

								Halo.NewPol(Halo.orthoVec,Halo.rPar,Halo.rOrtho,Halo.tPar,Halo.tOrtho,Halo.polPar,Halo.polOrtho);

							   } while (Halo.inside && Halo.reflNumb <15);

							// Rays with ten or more reflections are dropped even if they left the
							// crystal.
							if (Halo.reflNumb>=10) hit=false;

							}

				}


				if (!Halo.inside && hit) {// ray exits crystal
				// check deviation from incident direction

				double k1[]=new double[4];
				// Both vectors are scaled to unit length so that their dot product is the cosine
				// of the deviation.
				for (int i=1; i<=3; i++) k1[i]=Halo.k1[i];
					double norm=Math.sqrt(k1[1]*k1[1]+k1[2]*k1[2]+k1[3]*k1[3]);
					for (int i=1; i<=3; i++)	k1[i]/=norm;

				double rayVector[]=new double[4];
				for (int i=1; i<=3; i++) rayVector[i]=Halo.rayVector[i];
					norm=Math.sqrt(rayVector[1]*rayVector[1]+rayVector[2]*rayVector[2]+rayVector[3]*rayVector[3]);
					for (int i=1; i<=3; i++)	rayVector[i]/=norm;

					double omega=k1[1]*rayVector[1]+k1[2]*rayVector[2]+k1[3]*rayVector[3];
					// The 1.00000001 keeps the square root real when rounding pushes the cosine a
					// little past ±1.
					omega=Math.atan(Math.sqrt(1.00000001-omega*omega)/omega);
					if (omega<0)	omega+=Math.PI;


					// Deviation sets the sample count: below 0.3° none, 0.3° to 1° Halo.rot, below
					// 175° Halo.rot·ω/sin ω, otherwise none. Example: ω=22° (0.384 rad), sin
					// 0.375, Halo.rot 100 gives (int)102.5 = 102.
					if (omega < 0.3*Math.PI/180)  rot=0;
				   	else {
				   		if (omega <1*Math.PI/180)  rot=Halo.rot;
				   		else rot=(omega<175.0*Math.PI/180.0) ? (int)(Halo.rot*omega/Math.sin(omega)) : 0;
				   	}
				// end deviation

				// start rotation




				double crystalAxis[]=new double[4];
				crystalAxis[1]=0;crystalAxis[2]=0;crystalAxis[3]=1;
				// plateMode 2 starts the crystal axis along x instead of z.
				if (Halo.plateMode==2) {crystalAxis[1]=1;crystalAxis[3]=0;} // random mode at 90°

				double saveRay[]=new double[4];
				double saveIncident[]=new double[4];
				double saveCrystalAxis[]=new double[4];

				double scatAngle=0;

				if (rot!=0) {
						CStruct cc=OrientVectorTriad(k1,rayVector,crystalAxis);
						for (int i=1; i<4 ;i++) {
							crystalAxis[i]=cc.cVec[i];
							rayVector[i]=cc.scatVec[i];
							k1[i]=cc.inVec[i];
							}
						scatAngle=cc.scat;


				// CigarEventProbability changes these arrays in place, so each sample starts again
				// from these saved copies.
				for (int i=1; i<4 ;i++) {
						saveRay[i]=rayVector[i];
						saveIncident[i]=k1[i];
						saveCrystalAxis[i]=crystalAxis[i];
				}

				OutStruct cigar;
				int locationNumber=0;


				for (int kk=1; kk<=rot; kk++) {

				for (int i=1; i<4 ;i++) {
						k1[i]=saveIncident[i];
						rayVector[i]=saveRay[i];
						crystalAxis[i]=saveCrystalAxis[i];
				}



				cigar=CigarEventProbability(scatAngle,crystalAxis,observer,rayVector,targetTip);

					for (int i=1; i<4 ;i++) {
						rayVector[i]=cigar.scatVec[i];
					}


					double prob=cigar.prob;


					// Each sample is plotted with probability equal to its weight.
					if (random.nextDouble()<prob)
					{
						int b1,b2;
						if (Halo.fisheye) {
							// Only rays with negative z are drawn. The pixel radius is
							// atan(gg/z)·2/π·270 along the ray's horizontal direction. Example:
							// ray (0.6,0,-0.8) gives atan(-0.75) = -0.644, then -0.41·270 = -110,
							// so the dot lands at (280,170).
							if (rayVector[3]<0) {
									double gg=Math.sqrt(rayVector[1]*rayVector[1]+rayVector[2]*rayVector[2]);
									b1=(int)(Math.atan(gg/rayVector[3])*2/Math.PI*rayVector[1]/gg*270);
									b2=(int)(Math.atan(gg/rayVector[3])*2/Math.PI*rayVector[2]/gg*270);
									g.fillOval(b2+280,b1+280,1,1);
						Halo.Event e=new Halo.Event();
									e.pixelVector[0]=eventVector;
									e.pixelVector[1]=b2+280;
									e.pixelVector[2]=b1+280;
									// Values are scaled by 10000 and cut to whole numbers, keeping 4
									// decimals. MakeStereo divides by the same factor.
									e.pixelVector[3]=(int)(dx*10000.0);
									e.pixelVector[4]=(int)(rayVector[1]*10000.0);
									e.pixelVector[5]=(int)(rayVector[2]*10000.0);
									e.pixelVector[6]=(int)(rayVector[3]*10000.0);
									Halo.eventList.add(e);
							}
						}
							else {
								// Flat mode reverses the ray, keeps it only if x>0, rotates it
								// into the observer frame and divides by the new x, which gives a
								// perspective view scaled to 270 pixels.
								double x=-rayVector[1];
								double y=-rayVector[2];
								double z=-rayVector[3];
								if (x>0) {
								double temp=x;
								    x=-x*observer[1]-z*observer[3];
								    z=temp*observer[3]-z*observer[1];
									z=270*z/x;
									y=270*y/x;
									// Adding 0.5 before the int cast rounds non-negative values to
									// the nearest pixel.
									b1=(int)(y+0.5+280.0);b2=(int)(280.0-z+.5);
								  	g.fillOval(b1,b2,1,1);
						Halo.Event e=new Halo.Event();
									e.pixelVector[0]=eventVector;
									e.pixelVector[1]=b1;
									e.pixelVector[2]=b2;
									e.pixelVector[3]=(int)(dx*10000.0);
									e.pixelVector[4]=(int)(rayVector[1]*10000.0);
									e.pixelVector[5]=(int)(rayVector[2]*10000.0);
									e.pixelVector[6]=(int)(rayVector[3]*10000.0);
									Halo.eventList.add(e);
								  	}
								}
							}
						} // kk
					}
				} // not complete internal reflexion on exit



				} // trials loop
		g.setColor(Color.BLACK);
		// Black 8-pixel cross at x 280, y 550-3·elevation; elevation 30 puts it at y 460.
		g.drawLine(280,280+(270-3*Halo.elevation-4),280,280+(270-3*Halo.elevation+4));
		g.drawLine(276,280+(270-3*Halo.elevation),284,280+(270-3*Halo.elevation));

		// Clearing slowUpdate makes later paints copy Halo.image instead of running the simulation
		// again.
		Halo.slowUpdate=false;
	Halo.computationDone=true;
	Halo.saveButton.setEnabled(true);
	Halo.goButton.setEnabled(false);

			}



		}
		else {
		g.drawImage(Halo.image,0,0,this);
		}

	} //paintComponent

}
