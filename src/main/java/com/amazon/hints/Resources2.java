/*
 * Gives the endpoint string resource ids stable constant names, grouped by stage and suffix. Each
 * field copies an int from the generated R.string class; the endpoint text itself lives in string
 * resources and is read at runtime through a Context.
 */
package com.amazon.hints;

public final class Resources2
{

  /* String resource ids of the service endpoints. */

  public static final class Endpoints{

    /**
     * Production endpoints, one id per suffix.
     */
    public static final int endpoint_prod_na = R.string.endpoint_prod_na;
    public static final int endpoint_prod_eu = R.string.endpoint_prod_eu;
    public static final int endpoint_prod_fe = R.string.endpoint_prod_fe;

    /**
     * Beta has only two of the three suffixes used for production.
     */
    public static final int endpoint_beta_na = R.string.endpoint_beta_na;
    public static final int endpoint_beta_eu = R.string.endpoint_beta_eu;

    /**
     * Gamma mirrors the production suffix set.
     */
    public static final int endpoint_gamma_na = R.string.endpoint_gamma_na;
    public static final int endpoint_gamma_eu = R.string.endpoint_gamma_eu;
    public static final int endpoint_gamma_fe = R.string.endpoint_gamma_fe;

    /**
     * The sim entries pair suffixed ids with a separate prefix id per stage; sim prod has only a
     * prefix id here.
     */
    public static final int endpoint_sim_prod_prefix =  R.string.endpoint_sim_prod_prefix;
    public static final int endpoint_sim_prerelease_na = R.string.endpoint_sim_prerelease_na;
    public static final int endpoint_sim_prerelease_eu = R.string.endpoint_sim_prerelease_eu;
    public static final int endpoint_sim_prerelease_fe = R.string.endpoint_sim_prerelease_fe;
    public static final int endpoint_sim_prerelease_prefix = R.string.endpoint_sim_prerelease_prefix;
    public static final int endpoint_sim_preprod_na = R.string.endpoint_sim_preprod_na;
    public static final int endpoint_sim_preprod_eu = R.string.endpoint_sim_preprod_eu;
    public static final int endpoint_sim_preprod_fe = R.string.endpoint_sim_preprod_fe;
    public static final int endpoint_sim_preprod_prefix = R.string.endpoint_sim_preprod_prefix;
    public static final int endpoint_sim_gamma_na = R.string.endpoint_sim_gamma_na;
    public static final int endpoint_sim_gamma_eu = R.string.endpoint_sim_gamma_eu;
    public static final int endpoint_sim_gamma_fe = R.string.endpoint_sim_gamma_fe;
    public static final int endpoint_sim_gamma_prefix = R.string.endpoint_sim_gamma_prefix;
    /**
     * Beta and alpha sim entries have an unsuffixed id plus an eu variant, and no prefix id.
     */
    public static final int endpoint_sim_beta = R.string.endpoint_sim_beta;
    public static final int endpoint_sim_beta_eu = R.string.endpoint_sim_beta_eu;
    public static final int endpoint_sim_alpha = R.string.endpoint_sim_alpha;
    public static final int endpoint_sim_alpha_eu = R.string.endpoint_sim_alpha_eu;
  }

}
