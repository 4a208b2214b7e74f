package com.DorteBex.RouteOrganizer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Solves routes on its own looper thread. Results are posted to the thread that owns
 * responseHandler.
 */
public class TSPSolverThread extends HandlerThread
{
	// Public members
	public double getOptimalRouteDistance() { return mTSPSolver.getOptimalRouteDistanceMiles(); }
	public boolean getIsWorking() { return mCurrentlyWorking; }
	
	
	// Private members
	private static final String TAG = "TSPSolverThread";
	private static final int CALCULATE_OPTIMAL_ROUTE = 0;
	
	private volatile boolean mCurrentlyWorking = false;
	private GPSTSPSolver mTSPSolver;
	private Route mRoute;
	private Handler mHandler; 
	private Handler mResponseHandler;
	private Listener mListener;
	
	// Public constructor
	public TSPSolverThread(Handler responseHandler)
	{
		super("TSPSolverThread");
		mResponseHandler = responseHandler;
	}
	
	public interface Listener
	{
		void onOptimalRouteSolved(Route optimalRoute);
	}
	
	public void setListener(Listener listener)
	{
		mListener = listener;
	}
	
	// Public methods
	@SuppressLint("HandlerLeak")
	@Override
	protected void onLooperPrepared() 
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == CALCULATE_OPTIMAL_ROUTE)
				{
					executeOptimalRouteCalculation();
				}
			}
		};
	}
	
	/**
	 * This must only be called after onLooperPrepared has created mHandler. Pending requests are
	 * dropped so that only the latest route is solved.
	 */
	public void queueOptimalRouteCalculation(Route route)
	{
		Log.i(TAG, "Querying optimal route calculations.");
		clearQueue();
		mRoute = new Route(route);
		mHandler.obtainMessage(CALCULATE_OPTIMAL_ROUTE).sendToTarget();
	}

	public void clearQueue()
	{
		mHandler.removeMessages(CALCULATE_OPTIMAL_ROUTE);
	}
	
	// Private methods
	
	private void executeOptimalRouteCalculation()
	{
		mCurrentlyWorking = true;
		Log.i(TAG, "Executing optimal route calculations.");
		// The route and solver are held locally: a route queued meanwhile replaces mRoute, and its
		// solve replaces mTSPSolver, before this result is handed back.
		final Route route = mRoute;
		final GPSTSPSolver solver = new GPSTSPSolver(route);
		solver.recursivelyCalculateOptimalTour();
		solver.applyDestinationOrder(route);
		
		// The listener runs on the response handler's thread, so setListener must be called before
		// a result arrives. getOptimalRouteDistance then gives this route's distance.
		mResponseHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				mTSPSolver = solver;
				mListener.onOptimalRouteSolved(route);
			}
		});
		Log.i(TAG, "Finishing optimal route calculations.");
		mCurrentlyWorking = false;
		
	}
}
