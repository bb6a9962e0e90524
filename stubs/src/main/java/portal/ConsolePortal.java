// Stand-in for the portal host program: a console portal. It reads commands from standard input,
// one a line, lists the workflow stand-in's templates, instances and work items as host objects,
// opens the project's dialogs on them, sets their widgets and presses their handlers, and prints
// what happens. The user is the first argument, "demo" when none is given.
package portal;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDateEditor;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATDate;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.pprnblcabase.controller.LCABaseController;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommand;
import com.ibm.workflow.api.Container;
import com.ibm.workflow.api.ExecutionService;
import com.ibm.workflow.api.FmcException;
import com.ibm.workflow.api.Item;
import com.ibm.workflow.api.ProcessInstance;
import com.ibm.workflow.api.WorkItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class ConsolePortal
{
	private static final String HELP = String.join("\n",
		"list                                  templates, instances and your open work items",
		"create TEMPLATE NAME                  a ready process instance",
		"container OID                         the data container of an instance",
		"element OID NAME VALUE                sets one element of an instance's container",
		"object TYPE NAME                      a plain host object",
		"open CONTROLLER COMMAND OID           opens a dialog (galcheckout, galstartinstance, galcreateandstartinstance)",
		"set WIDGET VALUE                      text, combo selection, MM/dd/yyyy date, true/false, table keys a,b",
		"press HANDLER                         onOK, onReject, onSearch, ...",
		"show                                  the open dialog's widgets");
	private static final String[] CONTROLLER_PACKAGES = { "", "ca.quavivex.sample.controller.", "ca.quavivex.ecr.controller.",
		"ca.quavivex.eco.controller.", "ca.quavivex.st.controller." };

	private final String _user;
	private final ExecutionService _service = new ExecutionService();
	private final CATSession _session = new CATSession();
	private final CATDialog _root = new CATDialog(null, "portal");
	private LCABaseController _dialog;
	private int _objectCount;

	public ConsolePortal(String iUser)
	{
		_user = iUser;
		_service.logon(iUser, "");
		_session.setProperty("LogonToken", new ENOVILogonToken(iUser));
	}

	public static void main(String[] args) throws IOException
	{
		ConsolePortal portal = new ConsolePortal(args.length > 0 ? args[0] : "demo");
		System.out.println("Console portal, user " + portal._user + ". Type help for the commands.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			portal.execute(line);
	}

	/** The controller of the open dialog. */
	public LCABaseController dialog()
	{
		return _dialog;
	}

	public void execute(String iLine)
	{
		String[] words = iLine.trim().split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].isEmpty() || words[0].startsWith("#"))
			return;
		System.out.println("> " + iLine.trim());
		try
		{
			switch (words[0])
			{
				case "help": System.out.println(HELP); break;
				case "list": list(); break;
				case "create": create(args(rest, 2)); break;
				case "container": container(args(rest, 1)[0]); break;
				case "element": element(args(rest, 3)); break;
				case "object": object(args(rest, 2)); break;
				case "open": open(args(rest, 3)); break;
				case "set": set(rest.split("\\s+", 2)); break;
				case "press": press(args(rest, 1)[0]); break;
				case "show": show(); break;
				default: System.out.println("error: unknown command " + words[0] + "; type help");
			}
		}
		catch (InvocationTargetException e)
		{
			System.out.println("error: " + e.getCause());
		}
		catch (Exception e)
		{
			System.out.println("error: " + e);
		}
	}

	private static String[] args(String iRest, int iCount)
	{
		String[] args = iRest.split("\\s+", iCount);
		if (args.length < iCount || args[0].isEmpty())
			throw new IllegalArgumentException("expected " + iCount + " argument(s); type help");
		return args;
	}

	private void list()
	{
		holdWorkflowObjects();
		System.out.println("templates:");
		for (String name : _service.queryProcessTemplateNames())
			System.out.println("  PT-" + name + "  " + name);
		System.out.println("instances:");
		for (ProcessInstance pi : _service.queryProcessInstances())
			System.out.println("  " + pi.persistentOid() + "  " + pi.name() + "  " + pi.processTemplateName() + "  " + pi.state());
		System.out.println("work items of " + _user + ":");
		for (WorkItem wi : _service.queryWorkItems())
			System.out.println("  " + wi.persistentOid() + "  " + wi.name() + "  " + wi.processInstanceName() + " ("
				+ wi.persistentOidOfProcessInstance() + ")" + (wi.checkedOutBy() == null ? "" : "  checked out by " + wi.checkedOutBy()));
	}

	/** Has the host hold an object for each template, instance and open work item of the user. */
	private void holdWorkflowObjects()
	{
		ResourceBundle states = ResourceBundle.getBundle("GalWorkflowStates");
		for (String name : _service.queryProcessTemplateNames())
			hold("GWFProcessTemplate", "PT-" + name, name, name, "ProcessTemplate", name);
		for (ProcessInstance pi : _service.queryProcessInstances())
			hold("GWFProcessInstance", pi.persistentOid(), pi.name(), pi.processTemplateName(), states.getString("TypeProcess"), pi.processTemplateName());
		for (WorkItem wi : _service.queryWorkItems())
			hold("GWFWorkItem", wi.persistentOid(), wi.name(), wi.name(), states.getString("TypeWorkitem"), wi.processInstanceName());
	}

	private static ENOVIDataObject hold(String iType, String iOid, String iName, String iImplementation, String iGwfType, String iProcess)
	{
		ENOVIDataObject object = new ENOVIDataObject(new ENOVIType(iType), iOid);
		object.setAttrString("name", iName);
		object.setAttrString("persistantOID", iOid);
		object.setAttrString("implementation", iImplementation);
		object.setAttrString("gwftype", iGwfType);
		object.setAttrString("process", iProcess);
		return object.hold();
	}

	private void create(String[] iArgs) throws FmcException
	{
		ProcessInstance pi = _service.createProcessInstance(iArgs[0], iArgs[1]);
		System.out.println("created " + pi.persistentOid() + "  " + pi.name() + "  " + pi.state());
	}

	private void container(String iOid) throws FmcException
	{
		Container container = _service.persistentProcessInstance(iOid).inContainer();
		for (String name : container.allLeaves())
			System.out.println("  " + name + " = " + container.getString(name));
	}

	private void element(String[] iArgs) throws FmcException
	{
		_service.persistentProcessInstance(iArgs[0]).inContainer().setString(iArgs[1], iArgs[2]);
	}

	private void object(String[] iArgs)
	{
		String oid = iArgs[0] + "-" + (++_objectCount);
		hold(iArgs[0], oid, iArgs[1], "", "", "");
		System.out.println("object " + oid + "  " + iArgs[0] + "  " + iArgs[1]);
	}

	/** Opens a dialog: binds a new widget to each widget field of the controller and creates it. */
	private void open(String[] iArgs) throws Exception
	{
		_dialog = null;
		Class type = null;
		for (int i = 0; type == null && i < CONTROLLER_PACKAGES.length; i++)
		{
			try
			{
				type = Class.forName(CONTROLLER_PACKAGES[i] + iArgs[0]);
			}
			catch (ClassNotFoundException e)
			{
				if (i == CONTROLLER_PACKAGES.length - 1)
					throw e;
			}
		}
		holdWorkflowObjects();
		if ("galcheckout".equals(iArgs[1]))
			_service.persistentWorkItem(iArgs[2]).checkOut(_user);
		LCABaseController controller = (LCABaseController) type.getDeclaredConstructor().newInstance();
		controller._session = _session;
		controller._document = iArgs[2];
		controller.setParameter("LCACommandObject", new PPRCommand(iArgs[1]));
		controller.setParameter("OID", iArgs[2]);
		for (Field field : widgetFields(controller))
			field.set(controller, field.getType().getConstructor(CATDialog.class, String.class).newInstance(_root, field.getName()));
		System.out.println("open: " + type.getSimpleName() + " on " + iArgs[2]);
		controller.onCreate(_root, new CATNotification(), null);
		_dialog = controller;
	}

	/** The widget fields of the controller, its own and inherited ones. */
	private static List<Field> widgetFields(Object iController)
	{
		List<Field> fields = new ArrayList<Field>();
		for (Class type = iController.getClass(); type != Object.class; type = type.getSuperclass())
			for (Field field : type.getDeclaredFields())
				if (CATDialog.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers()))
				{
					field.setAccessible(true);
					fields.add(field);
				}
		return fields;
	}

	private Object widget(String iName) throws IllegalAccessException
	{
		if (_dialog == null)
			throw new IllegalStateException("no dialog is open");
		for (Field field : widgetFields(_dialog))
			if (field.getName().equals(iName))
				return field.get(_dialog);
		throw new IllegalArgumentException("no widget " + iName);
	}

	private void set(String[] iArgs) throws Exception
	{
		Object widget = widget(iArgs[0]);
		String value = iArgs.length > 1 ? iArgs[1] : "";
		if (widget instanceof CATTextField)
			((CATTextField) widget).setText(value);
		else if (widget instanceof CATComboBox)
			((CATComboBox) widget).setSelection(value);
		else if (widget instanceof CATCheckBox)
			((CATCheckBox) widget).setState(Boolean.parseBoolean(value));
		else if (widget instanceof CATTable)
			((CATTable) widget).setSelectedKeys(value.isEmpty() ? new String[0] : value.split(","));
		else if (widget instanceof CATDateEditor)
		{
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			format.setLenient(false);
			((CATDateEditor) widget).setDate(value.isEmpty() ? null : new CATDate(format.parse(value)));
		}
		else
			throw new IllegalArgumentException(iArgs[0] + " takes no value");
	}

	private void press(String iHandler) throws Exception
	{
		if (_dialog == null)
			throw new IllegalStateException("no dialog is open");
		_dialog.getClass().getMethod(iHandler, CATDialog.class, CATNotification.class, Object.class)
			.invoke(_dialog, _root, new CATNotification(), null);
	}

	private void show() throws IllegalAccessException
	{
		if (_dialog == null)
			throw new IllegalStateException("no dialog is open");
		for (Field field : widgetFields(_dialog))
			System.out.println("  " + field.getName() + " (" + field.getType().getSimpleName() + "): " + field.get(_dialog));
	}
}
