/*
 * Manual driver that builds dependency graphs for sample projects and checks them by printing
 * booleans. Each method creates a DependencyGraph from a Configuration holding an "orient-url" and
 * runs processProject on a project directory, sometimes with an explicit list of propath
 * directories. It then either queries references through getReferences or walks vertices by Name
 * with Gremlin traversals, printing whether each vertex or edge count equals the expected value.
 * main runs only testPrj; the other methods are public entry points not called here. A mismatch
 * does not fail anything; it just prints false.
 */
package com.galletro.openedge.dependencymodule;

import com.galletro.openedge.dependencymodule.findreference.SearchMatch;

import java.io.File;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App 
{

    private static Logger logger = LoggerFactory.getLogger(App.class);

    /**
     * Only testPrj runs; the other drivers must be called separately.
     */
    public static void main(String[] args) throws Exception {
    	testPrj();
    }

    /**
     * Builds the constructor sample with the root and each sample subfolder as propath entries,
     * then asks for references at one position in a class file.
     */
    private static void testPrj() throws GraphException {
    	String projectPath = "D:\\Work\\WorkSpace\\runtime-AST_Test\\FindRef_Constructors\\";
    	// Entries are built by plain string concatenation, so projectPath must end with a
    	// separator for the subfolder paths to be well formed.
    	String[] propaths = new String[] {
    		projectPath+"src",
    		projectPath+"src\\Events",
    	    projectPath+"src\\Simple_Super_Call",
    	    projectPath+"src\\Return_Type_Swap",
    	    projectPath+"src\\Private_Overloaded_meth_Outside_Class",
    	    projectPath+"src\\Override_and_Overload_and_Instantiate_Base_Derived",
    	    projectPath+"src\\Different_Datatypes_Constructor_Overloading",
    	    projectPath+"src\\Constructor_Overload",
    	    projectPath+"src\\Constructo_Invoke_Using_THIS-OBJECT",
    	    projectPath+"src\\Constrcutor_Overload_Extended",
    	    projectPath+"src\\Chain_Constructor_Call_USING_THIS-Object",
    	    projectPath+"src\\BaseClass_Meth_With_DerivedClass_Const_Name",
    	    projectPath+"src\\Base_Const_Returning_Error"
    	};
    	Configuration configuration = new BaseConfiguration();
    	// The drivers here configure the graph only through the "orient-url" key and use a memory:
    	// URL, except processATeamPrj, which uses a plocal: directory.
    	configuration.addProperty("orient-url", "memory:testDB");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		depGraph.processProject(new File(projectPath), propaths);
		// 7 is passed as the position argument, in the same place as the offset variable in
		// prjAccessStaticMember().
		SearchMatch[] result = depGraph.getReferences("D:\\Work\\WorkSpace\\runtime-AST_Test\\FindRef_Constructors\\src\\Base_Const_Returning_Error\\const3o2.cls", 7);
	
		// Prints true when at least one reference was found and false for an empty array.
		System.out.println(result.length>0);

		depGraph.close();
    }
    /**
     * This overload takes no parameters and searches references at an offset, unlike the String[]
     * version below, which walks edges.
     */
    public static void prjAccessStaticMember() throws GraphException {
		logger.debug("Test Find References");
		String projectName = "prj-access-static-member";
    	String projectPath = "C:\\Users\\devuser\\git\\oe-dependency-module\\dependency-module-qa\\src\\test\\resources\\class-reference\\"+projectName;
    	Configuration configuration = new BaseConfiguration();
    	configuration.addProperty("orient-url", "memory:testDB");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		depGraph.processProject(new File(projectPath));
		
    	// The leading backslash lets the class path be appended directly to projectPath, which has
    	// no trailing separator.
    	String sciCalcClass = "\\pkg1_access_static_member.Calculator";
    	int offset = 567;
    	// Dots become backslashes and ".cls" is appended, so
    	// "\pkg1_access_static_member.Calculator" becomes
    	// "\pkg1_access_static_member\Calculator.cls" under projectPath.
    	String searchFilePath = projectPath+sciCalcClass.replace(".", "\\").concat(".cls");
    	System.out.println(depGraph.getReferences(searchFilePath,offset));
    	
    	depGraph.close();
    }

    /**
     * Builds a larger project with eight propath directories into a plocal: graph location instead
     * of memory, and runs no checks.
     */
    public static void processATeamPrj(String[] args) throws Exception {
    	String projectPath = "C:\\tmp\\CustomerPrjs\\Sample\\";
    	String[] propaths = new String[] {
    			projectPath+"src",
    		    projectPath+"src\\ablunit",
    		    projectPath+"src\\businesscomponents",
    		    projectPath+"src\\corelib",
    		    projectPath+"src\\daschema",
    		    projectPath+"src\\netlib",
    		    projectPath+"src\\seclib",
    		    projectPath+"src\\serveradmin",
    		};
    	Configuration configuration = new BaseConfiguration();
    	configuration.addProperty("orient-url", "plocal:C:/tmp/graphDB/sample/");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		depGraph.processProject(new File(projectPath), propaths);
		depGraph.close();
    }
    
    /**
     * Checks the constructor sample: one vertex per class name, four HasConstructor edges from
     * Calculator, and the Refers edges leaving those constructors.
     */
    public static void prjConstructor(String[] args) throws Exception {
    	String projectName = "prj-constructor";
    	String projectPath = "C:\\DDrive\\oeideprgs\\oe-dependency-module\\dependency-module-qa\\src\\test\\resources\\class-reference\\"+projectName;
    
    	String calcClass = "pkg1_constructor.Calculator";
    	String sciCalcClass = "pkg1_constructor.ScientificCalculator";
    	Configuration configuration = new BaseConfiguration();
    	configuration.addProperty("orient-url", "memory:testDB");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		depGraph.processProject(new File(projectPath));
		
		Graph graph = depGraph.open();

		GraphTraversalSource gt = graph.traversal();
		// Traversals are built once and left unexecuted. Each check below runs asAdmin().clone(),
		// so the stored traversal is never consumed and can start the next query.
		GraphTraversal calcVertex = gt.V().has("Name", calcClass);
		GraphTraversal sciCalcVertex = gt.V().has("Name", sciCalcClass);

		// True when exactly one vertex has this Name.
		System.out.println(calcVertex.asAdmin().clone().toList().size() == 1);
		System.out.println(sciCalcVertex.asAdmin().clone().toList().size() == 1);
		
		// Not cloned again later, so toList iterates it only once.
		GraphTraversal constructors = calcVertex.asAdmin().clone().out("HasConstructor");
		System.out.println(constructors.toList().size() == 4);
		System.out.println(calcVertex.asAdmin().clone().out("HasConstructor").out("Refers").has("Name", sciCalcClass).toList().size() == 1);
		// Refers targets are counted across all four constructors, so 5 is a total, not a
		// per-constructor count.
		System.out.println(calcVertex.asAdmin().clone().out("HasConstructor").out("Refers").has("Name", calcClass).toList().size() == 5);
		
		graph.close();
    }
    
    /**
     * Checks the catch-block sample: the two classes and the procedure exist once each,
     * catchMethod refers to CustomAppError twice, and the procedure refers to it once.
     */
    public static void prjCatchBlock(String[] args) throws GraphException {
    	String projectName = "prj-catch-block";
    	String projectPath = "C:\\DDrive\\oeideprgs\\oe-dependency-module\\dependency-module-qa\\src\\test\\resources\\class-reference\\"+projectName;

    	Configuration configuration = new BaseConfiguration();
    	configuration.addProperty("orient-url", "memory:testDB");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		String catchBlockClass = "pkg1_catch_block.CatchBlock";
		String customAppErrorClass = "pkg1_catch_block.CustomAppError";
		String catchBlockProcedure = "catchBlockProc_catch_block.p";
		depGraph.processProject(new File(projectPath));
		
		// try-with-resources closes the graph. Any exception inside, including one from the
		// checks, is logged and rethrown wrapped in GraphException.
		try (Graph graph = depGraph.open();) {
			GraphTraversalSource gt = graph.traversal();
			GraphTraversal catchBlockVertex = gt.V().has("Name", catchBlockClass);
			GraphTraversal customAppErrorVertex = gt.V().has("Name", customAppErrorClass);
			GraphTraversal catchBlockProcVertex = gt.V().has("Name", catchBlockProcedure);

			System.out.println(catchBlockVertex.asAdmin().clone().toList().size() == 1);
			System.out.println(customAppErrorVertex.asAdmin().clone().toList().size() == 1);
			System.out.println(catchBlockProcVertex.asAdmin().clone().toList().size() == 1);
			
			// Narrows to the method vertex reached by HasMethod with Name catchMethod before its
			// Refers edges are counted.
			GraphTraversal catchMethod = catchBlockVertex.asAdmin().clone().out("HasMethod").has("Name", "catchMethod");
			System.out.println(catchMethod.asAdmin().clone().out("Refers").has("Name", customAppErrorClass).toList().size() == 2);
			System.out.println(catchBlockProcVertex.asAdmin().clone().out("Refers").has("Name", customAppErrorClass).toList().size() == 1);

		} catch (Exception e) {
			logger.error("Error closing graph drop", e);
			throw new GraphException("Error closing graph", e);
		}
    }
    
    /**
     * Checks the static-member sample through Refers edges from both classes, from the class
     * variable foo, from two methods, and from the procedure and its variable c.
     */
    public static void prjAccessStaticMember(String[] args) throws GraphException {
    	String projectName = "prj-access-static-member";
    	String projectPath = "C:\\DDrive\\oeideprgs\\oe-dependency-module\\dependency-module-qa\\src\\test\\resources\\class-reference\\"+projectName;

    	Configuration configuration = new BaseConfiguration();
    	configuration.addProperty("orient-url", "memory:testDB");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		String calcClass = "pkg1_access_static_member.Calculator";
		String sciCalcClass = "pkg1_access_static_member.ScientificCalculator";
		String userUtilProcedure = "userUtil_access_static_member.p";
		depGraph.processProject(new File(projectPath));
		
		try (Graph graph = depGraph.open();) {
	
			GraphTraversalSource gt = graph.traversal();
			GraphTraversal calcVertex = gt.V().has("Name", calcClass);
			GraphTraversal sciCalcVertex = gt.V().has("Name", sciCalcClass);
			GraphTraversal userUtilProcVertex = gt.V().has("Name", userUtilProcedure);

			System.out.println(calcVertex.asAdmin().clone().toList().size() == 1);
			System.out.println(sciCalcVertex.asAdmin().clone().toList().size() == 1);
			System.out.println(userUtilProcVertex.asAdmin().clone().toList().size() == 1);
			
			System.out.println(calcVertex.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 1);
			System.out.println(sciCalcVertex.asAdmin().clone().out("Refers").has("Name", calcClass).toList().size() == 1);
			// Walks class to HasVariable foo to Refers, expecting exactly one Refers edge from foo
			// to Calculator.
			System.out.println(calcVertex.asAdmin().clone().out("HasVariable").has("Name", "foo").out("Refers").has("Name", calcClass).toList().size() == 1);
			
	        GraphTraversal getCalculatorInstancesMethod = calcVertex.asAdmin().clone().out("HasMethod").has("Name", "getCalculatorInstances");
	        System.out.println(getCalculatorInstancesMethod.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 2);
	        				  
	        GraphTraversal getCalculatorPropertyMethod = sciCalcVertex.asAdmin().clone().out("HasMethod").has("Name", "getCalculatorProperty");
	        System.out.println(getCalculatorPropertyMethod.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 1);
	        System.out.println(getCalculatorPropertyMethod.asAdmin().clone().out("Refers").has("Name", calcClass).toList().size() == 2);
	        
	        // out yields one traverser per edge, so three edges from the procedure to the single
	        // Calculator vertex count as 3.
	        System.out.println(userUtilProcVertex.asAdmin().clone().out("Refers").has("Name", calcClass).toList().size() == 3);
	        GraphTraversal cVariable = userUtilProcVertex.asAdmin().clone().out("HasVariable").has("Name", "c");
	        System.out.println(cVariable.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 1);

		} catch (Exception e) {
			logger.error("Error closing graph drop", e);
			throw new GraphException("Error closing graph", e);
		}
    }
    
    /**
     * Runs the same checks and expected counts as prjAccessStaticMember(String[]) against the
     * preprocessor sample, using class names from its own package.
     */
    public static void prjProprocessorStaticMember(String[] args) throws GraphException {
    	String projectName = "prj-preprocessor-static-member";
    	String projectPath = "C:\\DDrive\\oeideprgs\\oe-dependency-module\\dependency-module-qa\\src\\test\\resources\\class-reference\\"+projectName;

    	Configuration configuration = new BaseConfiguration();
    	configuration.addProperty("orient-url", "memory:testDB");
		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		String calcClass = "pkg1_preprocessor_static_member.Calculator";
    	String sciCalcClass = "pkg1_preprocessor_static_member.ScientificCalculator";
    	// Matched by Name only, so the check passes if any vertex in the graph has this name.
    	String userUtilProcedure = "userUtil_access_static_member.p";
		depGraph.processProject(new File(projectPath));
		
		// As in the other checks, a failure anywhere in the block is rethrown as GraphException
		// after the graph closes.
		try (Graph graph = depGraph.open();) {
	 
			GraphTraversalSource gt = graph.traversal();
			GraphTraversal calcVertex = gt.V().has("Name", calcClass);
			GraphTraversal sciCalcVertex = gt.V().has("Name", sciCalcClass);
			GraphTraversal userUtilProcVertex = gt.V().has("Name", userUtilProcedure);

			System.out.println(calcVertex.asAdmin().clone().toList().size() == 1);
			System.out.println(sciCalcVertex.asAdmin().clone().toList().size() == 1);
			System.out.println(userUtilProcVertex.asAdmin().clone().toList().size() == 1);
			
			System.out.println(calcVertex.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 1);
			System.out.println(sciCalcVertex.asAdmin().clone().out("Refers").has("Name", calcClass).toList().size() == 1);
			System.out.println(calcVertex.asAdmin().clone().out("HasVariable").has("Name", "foo").out("Refers").has("Name", calcClass).toList().size() == 1);
			
	        GraphTraversal getCalculatorInstancesMethod = calcVertex.asAdmin().clone().out("HasMethod").has("Name", "getCalculatorInstances");
	        System.out.println(getCalculatorInstancesMethod.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 2);
	        				  
	        GraphTraversal getCalculatorPropertyMethod = sciCalcVertex.asAdmin().clone().out("HasMethod").has("Name", "getCalculatorProperty");
	        System.out.println(getCalculatorPropertyMethod.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 1);
	        System.out.println(getCalculatorPropertyMethod.asAdmin().clone().out("Refers").has("Name", calcClass).toList().size() == 2);
	        
	        System.out.println(userUtilProcVertex.asAdmin().clone().out("Refers").has("Name", calcClass).toList().size() == 3);
	        
	        GraphTraversal cVariable = userUtilProcVertex.asAdmin().clone().out("HasVariable").has("Name", "c");
	        System.out.println(cVariable.asAdmin().clone().out("Refers").has("Name", sciCalcClass).toList().size() == 1);

		} catch (Exception e) {
			logger.error("Error closing graph drop", e);
			throw new GraphException("Error closing graph", e);
		}
    }

}
