// Stand-in for the portal host's people-and-organization service: a context, that is a project,
// an organization and a role.
package com.ds.lcajappbase.lcajpnoservices;

public class Context
{
	private final String _project;
	private final String _organization;
	private final String _role;

	public Context(String iProject, String iOrganization, String iRole)
	{
		_project = iProject;
		_organization = iOrganization;
		_role = iRole;
	}

	public String getProject()
	{
		return _project;
	}

	public String getOrganization()
	{
		return _organization;
	}

	public String getRole()
	{
		return _role;
	}

	public String toString()
	{
		return _project + "." + _organization + "." + _role;
	}
}
