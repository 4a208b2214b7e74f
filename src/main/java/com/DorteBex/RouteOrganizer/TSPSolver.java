/*
 * Solves a travelling salesman tour over vertices 1..n that starts and ends at vertex 1, built
 * from planar coordinates or a given distance matrix. All matrices are 1-based with row and column
 * 0 unused, so mVertexCount is n+1. calculateOptimalTour fills mSubTourMatrix through
 * generateTourData and then builds a path greedily from it. recursivelyCalculateOptimalTour tries
 * every ordering of vertices 2..n and keeps the shortest. Both reset and then fill mSolutionPath,
 * mPathDistance and mComparisons, which the getters and print methods read afterwards.
 */
package com.DorteBex.RouteOrganizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TSPSolver
{
	// Static members
	public static final double INFINITY_VALUE = Double.MAX_VALUE;


	
	// Protected members
	protected int mVertexCount = 0;
	/**
	 * Counts relaxation steps in the greedy solver and complete tours tried in the recursive
	 * solver.
	 */
	protected int mComparisons = 0;
	protected double mPathDistance = 0.0;
	
	protected ArrayList<Integer> mSolutionPath = new ArrayList<Integer>();
	protected double[][] mAdjacencyMatrix;
	protected double[][] mSubTourMatrix;
	protected double[][] mPathMatrix;
	

	// Public methods
	
	public int getVertexCount() { return mVertexCount - 1; }
	public int getComparisons () { return mComparisons; }
	public double getPathDistance() { return mPathDistance; }
	
	public TSPSolver()
	{
		// Don't initialize the array yet
	}
	
	public TSPSolver(double[] xCoordinates, double[] yCoordinates)
	{
		// Create "1-based" adjacency matrix (n+1 x n+1 matrix), use vertices from 1-n (index 0 always empty)
		mAdjacencyMatrix = new double[xCoordinates.length+1][yCoordinates.length+1];
		for(int i=1; i<mAdjacencyMatrix.length; i++)
		{
			for(int j=1; j<mAdjacencyMatrix[i].length; j++)
			{
				// Entries are Euclidean distances, so the matrix is symmetric with a zero
				// diagonal; vertex i uses coordinate index i-1.
				mAdjacencyMatrix[i][j] = calculateDistance(xCoordinates[i-1],yCoordinates[i-1],xCoordinates[j-1],yCoordinates[j-1]);
			}
		}
		
		mVertexCount = mAdjacencyMatrix.length;
		
		mSubTourMatrix = new double[mVertexCount][mVertexCount];
		mPathMatrix = new double[mVertexCount][mVertexCount];
	}
	
	public TSPSolver(double[][] adjacencyMatrix)
	{
		// Expects a "1-based" adjacency matrix (n+1 x n+1 matrix), vertices from 1-n (index 0 unused)
		mAdjacencyMatrix = adjacencyMatrix.clone();
		
		mVertexCount = mAdjacencyMatrix.length;
		
		mSubTourMatrix = new double[mVertexCount][mVertexCount];
		mPathMatrix = new double[mVertexCount][mVertexCount];
	}

	public String printAdjacencyMatrix()
	{
		return printArray(mAdjacencyMatrix);
	}
	
	public String printSubTourMatrix()
	{
		return printArray(mSubTourMatrix);
	}
	
	public String printPathMatrix()
	{
		return printArray(mPathMatrix);
	}
	
	public String printSolutionPath()
	{
		String _str = "";
		
		for(int i=0; i<mSolutionPath.size(); i++)
		{
			_str += Integer.toString(mSolutionPath.get(i)) + " ";
		}
		
		return _str;
	}

	public void calculateOptimalTour()
	{
		this.mComparisons = 0; 
		this.mPathDistance = 0; 
		this.mSolutionPath.clear();
		
		this.generateTourData();
		
		mSolutionPath.add(1);
		Set<Integer> setV = new HashSet<Integer>();
		// Vertex 1 is the fixed start, so only vertices 2..n are left for generateSolutionPath to
		// place.
		for(int i=2; i<mVertexCount; i++)
		{
			setV.add(i);
		}
		
		generateSolutionPath(1, setV);
	}
	
	public void recursivelyCalculateOptimalTour()
	{
		this.mComparisons = 0; 
		// Starting at INFINITY_VALUE lets any finite first tour replace it.
		this.mPathDistance = INFINITY_VALUE; 
		this.mSolutionPath.clear();
		
		ArrayList<Integer> testPath = new ArrayList<Integer>();
		testPath.add(1);
		
		ArrayList<Integer> validVertices = new ArrayList<Integer>();
		for(int i=2; i<mVertexCount; i++)
		{
			validVertices.add(i);
		}
		
		// For n vertices this tries (n-1)! orderings, e.g. 24 for n = 5, each counted once in
		// mComparisons.
		generateRecursiveOptimalTour(testPath, validVertices);
	}


	// Private methods
	
	private void generateTourData()
	{
		// Column 1 holds each vertex's direct distance back to the start; the other columns start
		// at INFINITY_VALUE so the first relaxation replaces them.
		for(int i=2; i<mVertexCount; i++)
		{
			mSubTourMatrix[i][1] = mAdjacencyMatrix[i][1];
		}
		
		for(int i=1; i<mVertexCount; i++)
		{
			for(int j=2; j<mVertexCount; j++)
			{
				mSubTourMatrix[i][j] = INFINITY_VALUE;
			}
		}
		
		// Runs n^3 relaxations for n vertices (64 for n = 4), recording in mPathMatrix[i][k] the j
		// that last lowered mSubTourMatrix[i][j].
		for(int k=1; k<mVertexCount; k++)
		{
			for(int i=1; i<mVertexCount; i++)
			{
				for(int j=1; j<mVertexCount; j++)
				{
					mComparisons++;
					if( mAdjacencyMatrix[i][j] + mSubTourMatrix[j][k] < mSubTourMatrix[i][j] )
					{
						mSubTourMatrix[i][j] = mAdjacencyMatrix[i][j] + mSubTourMatrix[j][k];
						mPathMatrix[i][k] = j;
					}
				}
			}
		}
	}

	private void generateSolutionPath(int v, Set<Integer> s)
	{
		if(!s.isEmpty())
		{
			double max = 0;
			int vertex = 0;
			Iterator<Integer> i = s.iterator();  // Get iterator
			while(i.hasNext())
			{
				int temp = i.next();
				// Picks the remaining vertex with the largest finite entry in row v; on ties the
				// vertex the set's iterator reached first is kept.
				if( (mSubTourMatrix[v][temp] > max) && (mSubTourMatrix[v][temp] < INFINITY_VALUE) )
				{
					max = mSubTourMatrix[v][temp];
					vertex = temp;
				}
			}
			mPathDistance += mAdjacencyMatrix[v][vertex];
			s.remove(vertex);
			mSolutionPath.add(vertex);
			generateSolutionPath(vertex, s);
		}
		else
		{
			// With every vertex placed, the edge from the last vertex back to vertex 1 closes the
			// tour.
			mPathDistance += mAdjacencyMatrix[v][1];
			return;
		}
	}

	private static String printArray(double[][] matrix)
	{
		String _str = "";
		
		for(int i=1; i<matrix.length; i++)
		{
			for(int j=1; j<matrix[i].length; j++)
			{
				// Row and column 0 are skipped; unreached entries print as X, and values up to 9
				// get an extra space so shorter numbers line up.
				if(matrix[i][j] >= INFINITY_VALUE)
				{
					_str += "X  ";
				}
				else if(matrix[i][j] > 9)
				{
					_str += Double.toString(matrix[i][j]) + " ";
				}
				else
				{
					_str += Double.toString(matrix[i][j]) + "  ";
				}
			}
			_str += "\n";
		}
		
		return _str;
	}


	private void generateRecursiveOptimalTour(ArrayList<Integer> testPath, ArrayList<Integer> validVertices)
	{
		if(validVertices.isEmpty())
		{
			testPath.add(testPath.get(0));  // Put the ending vertex onto the path
			double pathDistance = this.calculatePathDistance(testPath);
			if(pathDistance < mPathDistance)
			{
				mPathDistance = pathDistance;
				// Cloned because testPath keeps changing as the search backtracks.
				mSolutionPath = (ArrayList<Integer>)testPath.clone();
			}
			mComparisons++;
		}
		else
		{
			for(int i=validVertices.size()-1; i>=0; i--)
			{
				int vertex = validVertices.get(i);
				validVertices.remove(i);
				testPath.add(vertex);
				
				generateRecursiveOptimalTour(testPath, validVertices);
				
				testPath.remove(testPath.size()-1);
				// The list is empty only at the deepest level, just after the base case appended
				// the start vertex. Here [1,4,3,2] loses the entry before last, giving [1,4,2],
				// and the caller's own removal then leaves [1,4].
				if(validVertices.isEmpty())
				{
					testPath.remove(testPath.size()-2);
				}
				validVertices.add(vertex);
				// Restores ascending order so the descending index names each vertex once: [2,4,3]
				// after re-adding 3 becomes [2,3,4], and index 0 next picks 2.
				bubbleSort(validVertices);
			}
		}
	}

	private double calculatePathDistance (ArrayList<Integer> path)
	{
		double distance = 0;
		
		if(path.isEmpty() || path.size()<2)
		{
			return distance;
		}
		else
		{
			for(int i=0; i<path.size()-1; i++)
			{
				distance += mAdjacencyMatrix[path.get(i)][path.get(i+1)];
			}
			// Tours from the recursive search already end at the start vertex, so this adds the
			// diagonal entry mAdjacencyMatrix[1][1], which is 0 for a coordinate-built matrix.
			distance += mAdjacencyMatrix[path.get(path.size()-1)][path.get(0)];  // Distance back to the starting vertex
		}

		return distance;
	}

	/**
	 * Compares each position with every later one and swaps when out of order, leaving the list
	 * ascending.
	 */
	private static void bubbleSort(ArrayList<Integer> array)
	{
		for(int i=0; i<array.size()-1; i++)
		{
			for(int j=i+1; j<array.size(); j++)
			{
				if(array.get(i) > array.get(j))
				{
					int temp = array.get(i);
					array.set(i, array.get(j));
					array.set(j, temp);
				}
			}
		}
	}
	
	protected static double calculateDistance(double aX, double aY, double bX, double bY)
	{
		// Euclidean distance, e.g. (0,0) to (3,4) gives sqrt(9+16) = 5.
		return(Math.sqrt((bX - aX)*(bX - aX) + (bY - aY)*(bY - aY)));
	}

}
