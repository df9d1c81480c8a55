// Stand-in for the desktop's repository site providers, registered at com.galroto.ee.repositorySiteProviders.
package com.galroto.ee;

import com.galroto.desktop.IGalroToSite;
import com.galroto.teamforge.api.Connection;
import com.galroto.teamforge.api.scm.RepositoryDO;
import com.galroto.teamforge.api.scm.RepositoryRow;

import java.rmi.RemoteException;

public interface IRepositorySiteProvider {

	IGalroToSite[] getRepositorySites(ProjectSite projectSite, RepositoryRow repositoryRow, RepositoryDO repositoryDO,
			Connection connection) throws RemoteException;
}
