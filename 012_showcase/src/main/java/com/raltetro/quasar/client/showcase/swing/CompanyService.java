package com.raltetro.quasar.client.showcase.swing;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.showcase.data.Company;

/**
 * Minimal service that provides the business object tree of a company.
 */
public interface CompanyService extends Service
{

    /**
     * Returns a Company.
     * 
     * @return Company
     */
    public Company getCompany();

}
